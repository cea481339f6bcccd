/*
 * Declares a recorder fed by camera preview frames, with optional screen capture through a
 * MediaProjection and recognition through an AVRecogniseManager. Its methods cover setup (camera,
 * audio and video sources, output file, profile, bit rate, preview size), then prepare, start,
 * stop, resume, reset and release. onPreviewFrame passes raw preview bytes together with the
 * screen dimensions.
 */
package com.sylarix.common;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.sylarix.filter.AVRecogniseManager;

public interface IMediaRecorder {
    void initialise(Camera camera, int cameraId);
    void setOrientationHint(int degrees);
    void setPreviewDisplay(Surface surface);
    void prepare();
    void onPreviewFrame(byte[] data, Camera camera, int screenWidth, int screenHeight);
    void start();
    void setRecogniseManager(MediaProjection mediaProjection, AVRecogniseManager recogniseManager);
    void stop();
    void reset();
    void release();
    void setAudioSource(int mic);
    void setOutputFile(String path);
    void setProfile(CamcorderProfile profile);
    void setVideoEncodingBitRate(int bitRate);
    void setPreviewSize(int videoW, int videoH);
    void setVideoSource(int screen);
    void resume();
}
