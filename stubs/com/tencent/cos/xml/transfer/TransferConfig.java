package com.tencent.cos.xml.transfer;

/**
 * Stand-in for Tencent COS's transfer settings (the COS SDK is not served); it has none to set.
 */
public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
