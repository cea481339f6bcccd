package com.tencent.cos.xml.transfer;

/**
 * Stand-in for Tencent COS's cancellable upload task (the COS SDK is not served). A cancelled
 * upload stops before its next block, removes the partial object and ends in CANCELED.
 */
public class COSXMLUploadTask {
    protected volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
