package com.tencent.cos.xml.transfer;

/**
 * Stand-in for Tencent COS's transfer states (the COS SDK is not served).
 */
public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED, CANCELED
}
