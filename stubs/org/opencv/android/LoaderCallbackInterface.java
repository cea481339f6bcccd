package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader (Android-only): the answer of an OpenCV load.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
