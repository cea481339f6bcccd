package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's JS callback (the uni-app SDK is not served).
 * invoke answers once; invokeAndKeepAlive may answer again later.
 */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
