package com.sylarix.common;

/**
 * One piece of media that the media source hands to the recognise filters: a video frame (NV21,
 * CameraSettings.SRC_IMAGE_WIDTH x SRC_IMAGE_HEIGHT) or a chunk of microphone audio (16-bit mono
 * PCM at 16 kHz).
 */
public class BufferInfo {
    public byte[] data;

    public BufferInfo(byte[] data) {
        this.data = data;
    }
}
