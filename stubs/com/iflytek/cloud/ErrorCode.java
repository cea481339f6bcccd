package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's MSC SDK (not served): the error codes that the project and the other
 * stand-ins use.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech was heard before the front end point (vad_bos) ran out. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
