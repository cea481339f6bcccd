package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's MSC SDK (not served): one dictation result in the form asked for by
 * result_type (JSON here).
 */
public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
