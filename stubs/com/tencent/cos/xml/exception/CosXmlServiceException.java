package com.tencent.cos.xml.exception;

/**
 * Stand-in for Tencent COS's service-side failure (the COS SDK is not served). The stand-in's
 * store never answers with one, so listeners get null in its place.
 */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
