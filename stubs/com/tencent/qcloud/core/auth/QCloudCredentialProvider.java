package com.tencent.qcloud.core.auth;

/**
 * Stand-in for Tencent COS's source of signing keys (the COS SDK is not served, and its service
 * can't be reached here). The COS stand-in only checks that the keys are there.
 */
public interface QCloudCredentialProvider {
    String getSecretId();

    String getSecretKey();
}
