package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/**
 * Stand-in for OpenCV's Android loader (Android-only): it loads the natives of the served OpenCV
 * build (org.bytedeco), which back the official org.opencv API, and reports success once they
 * are loaded.
 */
public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return true;
    }
}
