package com.sylarix.recorder.thread;

/**
 * The size of the video frames (NV21) that the recorder encodes and hands to the image filters.
 * The recorder sets it from the camera's preview size.
 */
public class CameraSettings {
    public static int SRC_IMAGE_WIDTH = 1280;
    public static int SRC_IMAGE_HEIGHT = 720;
}
