package com.baidu.ocr.sdk.exception;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served): a failed request, with the service's
 * error code.
 */
public class OCRError extends Exception {
    private final int mErrorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
