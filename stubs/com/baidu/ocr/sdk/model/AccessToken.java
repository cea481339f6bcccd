package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu's OCR SDK for Android (not served): the service's access token.
 */
public class AccessToken {
    private final String mAccessToken;

    public AccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
