package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's MSC SDK (not served): tells whether an engine was created.
 */
public interface InitListener {
    void onInit(int code);
}
