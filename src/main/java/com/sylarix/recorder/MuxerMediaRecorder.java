/*
 * Records camera frames or screen frames into an MP4 through MediaMuxerThread, following
 * MediaRecorder's call order: setters, prepare, start, then stop, reset or release. Each camera
 * frame is copied and handed to the capture listener and any listening filters. It is then
 * watermarked and queued only if the camera is the recording source. Screen frames come from an
 * ImageReader fed by a VirtualDisplay and take the same path when the screen is the source.
 * Filters switch frame hand-off on through startfilter, and stopfilter keeps it on while any other
 * filter still listens.
 */
package com.sylarix.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.sylarix.APIContext;
import com.sylarix.common.BufferInfo;
import com.sylarix.common.IAVMediaSource;
import com.sylarix.common.IMediaRecorder;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.filter.FilterType;
import com.sylarix.recorder.thread.CameraSettings;
import com.sylarix.recorder.thread.MediaMuxerThread;
import com.wzh.yuvwater.jni.YuvOsdUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Records the camera's preview frames, or the screen's frames (MediaMuxerThread.useCamera), with
 * the microphone's audio into the MP4 file given, in MediaRecorder's steps. It draws the address
 * watermark into the recorded frames, hands the next camera frame to the capture listener when
 * shouldCapturePic is set, and is the recognise filters' media source: while one listens, it
 * hands them its frames and audio.
 */
public class MuxerMediaRecorder implements IMediaRecorder, IAVMediaSource {
    private static final String TAG = "MuxerMediaRecorder";
    /** The address watermark is 40 px high and 34 px wide for each character. */
    private static final int ADDRESS_HEIGHT = 40;
    private static final int ADDRESS_CHAR_WIDTH = 34;
    /**
     * The watermark sits 16 px in from the left edge and 16 px up from the bottom edge.
     */
    private static final int ADDRESS_MARGIN = 16;

    /**
     * Used for the display's density when the virtual display is created, so it must be set before
     * start whenever a projection is given.
     */
    public static Context mContext;
    /** Set to hand the next frame to the capture listener; it clears itself. */
    public static boolean shouldCapturePic = false;
    private static CaptureListener sCaptureListener;

    public interface CaptureListener {
        /** The whole frame, and its centre (half the width and height). */
        void onCaptureSuccess(Bitmap bitmapAll, Bitmap bitmapPart);
    }

    public static void setCaptureListener(CaptureListener listener) {
        sCaptureListener = listener;
    }

    private AVRecogniseManager mRecogniseManager;
    private MediaProjection mMediaProjection;
    private MediaMuxerThread mMuxerThread;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    private String mOutputFile;
    private int mWidth = CameraSettings.SRC_IMAGE_WIDTH;
    private int mHeight = CameraSettings.SRC_IMAGE_HEIGHT;
    private int mOrientation;
    /**
     * Defaults of 2 Mb/s at 30 fps, replaced by setProfile or setVideoEncodingBitRate.
     */
    private int mBitRate = 2000000;
    private int mFrameRate = 30;
    private byte[] mAddressBytes;
    private int mAddressWidth;
    /**
     * Written by startfilter and stopfilter, and read on every frame and audio buffer; volatile so
     * a change made on one thread is seen on another.
     */
    private volatile boolean mFiltering;

    @Override
    public void initialise(Camera camera, int cameraId) {
        // The frames come through onPreviewFrame, at the size given to setPreviewSize.
    }

    @Override
    public void setOrientationHint(int degrees) {
        mOrientation = degrees;
    }

    @Override
    public void setPreviewDisplay(Surface surface) {
        // The camera shows its own preview.
    }

    @Override
    public void setPreviewSize(int videoW, int videoH) {
        mWidth = videoW;
        mHeight = videoH;
        // The filters read their frame size from CameraSettings, so they must match the frames
        // this recorder hands them.
        CameraSettings.SRC_IMAGE_WIDTH = videoW;
        CameraSettings.SRC_IMAGE_HEIGHT = videoH;
    }

    @Override
    public void setProfile(CamcorderProfile profile) {
        if (profile != null) {
            mBitRate = profile.videoBitRate;
            mFrameRate = profile.videoFrameRate;
        }
    }

    @Override
    public void setVideoEncodingBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    @Override
    public void setAudioSource(int mic) {
        // The audio is always the microphone's.
    }

    @Override
    public void setVideoSource(int screen) {
        // The video follows MediaMuxerThread.useCamera and onlyRecordScreen.
    }

    @Override
    public void setOutputFile(String path) {
        mOutputFile = path;
    }

    @Override
    public void setRecogniseManager(MediaProjection mediaProjection, AVRecogniseManager recogniseManager) {
        mMediaProjection = mediaProjection;
        mRecogniseManager = recogniseManager;
        if (recogniseManager != null) {
            recogniseManager.setMediaSource(this);
        }
    }

    /** The address watermark as NV12, ADDRESS_CHAR_WIDTH px for each of its textLen characters; null for none. */
    public void setAddressBytes(byte[] nv12, int textLen) {
        mAddressBytes = nv12;
        mAddressWidth = textLen * ADDRESS_CHAR_WIDTH;
    }

    @Override
    public void prepare() {
        // The folder of the output file is created first; the result of mkdirs is not checked.
        new File(mOutputFile).getParentFile().mkdirs();
        mMuxerThread = new MediaMuxerThread(this, mOutputFile, mWidth, mHeight, mBitRate, mFrameRate, mOrientation);
    }

    @Override
    public void start() {
        mMuxerThread.start();
        // Screen capture starts only when setRecogniseManager was given a projection; otherwise
        // only camera frames arrive.
        startScreenCapture();
    }

    @Override
    public void resume() {
        MediaMuxerThread.setRecord(true);
    }

    @Override
    public void stop() {
        // The virtual display and the reader are shut before the muxer, so no new screen frame is
        // queued while it stops.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mMuxerThread != null) {
            mMuxerThread.stopMuxer();
            mMuxerThread = null;
        }
    }

    @Override
    public void reset() {
        stop();
        // With the path cleared, setOutputFile must be called again before the next prepare.
        mOutputFile = null;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera, int partialFrameFlag, int fixedframe) {
        // NV21 holds 1.5 bytes per pixel: a 640 × 480 preview gives 460,800 bytes, and shorter
        // buffers are dropped.
        int size = mWidth * mHeight * 3 / 2;
        if (data == null || data.length < size) {
            return;
        }
        // The camera fills the same buffer again, so the frame is copied.
        byte[] frame = Arrays.copyOf(data, size);
        // handOn runs before record, whose drawAddress writes into the same array, so the capture
        // bitmap is made from the frame without the watermark.
        handOn(frame);
        // Camera frames are recorded only when useCamera is set and onlyRecordScreen is not;
        // onScreenFrame covers the other combinations, so exactly one source is recorded.
        if (MediaMuxerThread.useCamera && !MediaMuxerThread.onlyRecordScreen && record(frame)) {
            APIContext.isVideoCameraAdd = "true";
        }
    }

    private void onScreenFrame(byte[] frame) {
        // Screen frames feed the capture and the filters only in screen-only mode; otherwise the
        // camera feeds them.
        if (MediaMuxerThread.onlyRecordScreen) {
            handOn(frame);
        }
        if ((!MediaMuxerThread.useCamera || MediaMuxerThread.onlyRecordScreen) && record(frame)) {
            APIContext.isVideoScreenAdd = "true";
        }
    }

    /** Gives the frame to the capture listener when asked and to the filters that listen. */
    private void handOn(byte[] frame) {
        if (shouldCapturePic) {
            shouldCapturePic = false;
            if (sCaptureListener != null) {
                Bitmap all = toBitmap(frame, mWidth, mHeight);
                // The second bitmap is the centre half: for 640 × 480 it starts at (160, 120) and
                // is 320 × 240.
                sCaptureListener.onCaptureSuccess(all, Bitmap.createBitmap(all, mWidth / 4, mHeight / 4, mWidth / 2, mHeight / 2));
            }
        }
        if (mFiltering && mRecogniseManager != null) {
            mRecogniseManager.writeVideo(new BufferInfo(frame));
        }
    }

    private boolean record(byte[] frame) {
        MediaMuxerThread thread = mMuxerThread;
        // If the muxer thread was never started or has ended, the frame is skipped and false
        // leaves the APIContext flags untouched.
        if (thread == null || !thread.isAlive()) {
            return false;
        }
        drawAddress(frame);
        thread.addVideoFrame(frame);
        return true;
    }

    /** The recording's audio, for the speech filter while it listens. */
    public void writeAudio(byte[] pcm) {
        if (mFiltering && mRecogniseManager != null) {
            mRecogniseManager.writeAudio(new BufferInfo(pcm));
        }
    }

    @Override
    public void startfilter(FilterType filter) {
        mFiltering = true;
    }

    @Override
    public void stopfilter() {
        // Frame hand-off stays on while any filter still reports isEnabled, so one filter stopping
        // does not cut off another.
        mFiltering = mRecogniseManager != null && mRecogniseManager.isListening();
    }

    /** Copies the address watermark (NV12) into the frame's lower left corner. */
    private void drawAddress(byte[] frame) {
        byte[] osd = mAddressBytes;
        int osdWidth = mAddressWidth;
        // The watermark needs 1.5 bytes per pixel: 10 characters make it 340 px wide and need 340
        // × 40 × 3 / 2 = 20,400 bytes; it is also skipped when the frame is shorter than 56 px.
        if (osd == null || osd.length < osdWidth * ADDRESS_HEIGHT * 3 / 2 || mHeight < ADDRESS_HEIGHT + ADDRESS_MARGIN) {
            return;
        }
        // Widths and rows are rounded down to even values so they line up with the 2 × 2 chroma
        // blocks; on a 640 × 480 frame the top is 424.
        int columns = Math.min(osdWidth, mWidth - ADDRESS_MARGIN) & ~1;
        int top = (mHeight - ADDRESS_HEIGHT - ADDRESS_MARGIN) & ~1;
        for (int row = 0; row < ADDRESS_HEIGHT; row++) {
            System.arraycopy(osd, row * osdWidth, frame, (top + row) * mWidth + ADDRESS_MARGIN, columns);
        }
        int osdChroma = osdWidth * ADDRESS_HEIGHT;
        int frameChroma = mWidth * mHeight + (top / 2) * mWidth + ADDRESS_MARGIN;
        // Each chroma row covers two pixel rows, so 20 rows are copied. Every NV12 U, V pair is
        // written as V, U, the order toBitmap reads from these frames.
        for (int row = 0; row < ADDRESS_HEIGHT / 2; row++) {
            for (int column = 0; column < columns; column += 2) {
                int from = osdChroma + row * osdWidth + column;
                int to = frameChroma + row * mWidth + column;
                frame[to] = osd[from + 1];
                frame[to + 1] = osd[from];
            }
        }
    }

    /** Mirrors the screen into frames while a projection is given, for the screen's recording. */
    private void startScreenCapture() {
        if (mMediaProjection == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            // Holds up to 2 images; acquireLatestImage drops older ones, so a slow consumer skips
            // frames rather than queuing them.
            mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                // The bitmap is as wide as the row stride in pixels (for example 2,944 bytes / 4 =
                // 736) so that copyPixelsFromBuffer matches the buffer's padded rows.
                Bitmap screen = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), mHeight, Bitmap.Config.ARGB_8888);
                screen.copyPixelsFromBuffer(plane.getBuffer());
                // The image is closed as soon as its pixels are copied, so the reader can reuse
                // its buffer during conversion.
                image.close();
                byte[] frame = YuvOsdUtils.bitmapToNV12(screen, mWidth, mHeight);
                // The NV12 result goes through MediaMuxerThread.swapUV before it takes the same
                // path as the camera's frames.
                MediaMuxerThread.swapUV(frame, mWidth, mHeight);
                onScreenFrame(frame);
            }, handler);
            // An empty callback is registered before createVirtualDisplay, which the platform can
            // require for a projection.
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
            }, handler);
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG, mWidth, mHeight,
                    mContext.getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, handler);
        } catch (RuntimeException e) {
            Log.e(TAG, "the screen cannot be captured", e);
        }
    }

    /**
     * BT.601 video-range conversion in fixed point with 10 fraction bits: Y = 235 with U = V = 128
     * gives (219 × 1192) >> 10 = 254 on every channel, and Y = 16 gives black.
     */
    private static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16) * 1192;
                // Each 2 × 2 pixel block shares the V, U pair at the start of its chroma row, V
                // first as NV21 stores it.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                int r = clamp((luma + 1634 * v) >> 10);
                int g = clamp((luma - 833 * v - 400 * u) >> 10);
                int b = clamp((luma + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
