package com.tencent.cos.xml.transfer;

/**
 * Stand-in for Tencent COS's transfer-state listener (the COS SDK is not served).
 */
public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
