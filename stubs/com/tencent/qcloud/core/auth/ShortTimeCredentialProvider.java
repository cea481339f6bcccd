package com.tencent.qcloud.core.auth;

/**
 * Stand-in for Tencent COS's fixed-key credential provider (the COS SDK is not served): it holds
 * the keys that the business server handed out. The duration is not used.
 */
public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    private final String secretId;
    private final String secretKey;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }
}
