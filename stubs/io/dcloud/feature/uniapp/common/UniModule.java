package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app host's module base class (the uni-app SDK is not served). The host
 * sets mUniSDKInstance before it calls the module.
 */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
