package com.sylarix.er.a.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.sylarix.er.a.sdk";
    public static final String BUILD_TYPE = "debug";
    public static final String PARAMETER_FILE = "dev.properties";
}
