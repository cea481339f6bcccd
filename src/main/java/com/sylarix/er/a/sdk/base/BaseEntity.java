package com.sylarix.er.a.sdk.base;

/**
 * The part that every server answer carries: its code (0 success, 99 login expired, 96 token
 * invalid) and message, which CommonResopnseUtil reads.
 */
public class BaseEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
