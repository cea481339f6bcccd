package com.tencent.cos.xml.listener;

/**
 * Stand-in for Tencent COS's progress listener (the COS SDK is not served): bytes sent so far of
 * the whole.
 */
public interface CosXmlProgressListener {
    void onProgress(long progress, long max);
}
