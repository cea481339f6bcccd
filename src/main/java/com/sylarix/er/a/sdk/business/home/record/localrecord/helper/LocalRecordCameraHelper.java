/*
 * Runs a camera preview into a MuxerMediaRecorder to record video locally. initCamera reads the
 * screen size, opens a camera and picks a preview size that suits the screen. It then passes each
 * NV21 preview frame to the recorder through a reused callback buffer. startRecordLocal makes the
 * same size choice, configures the recorder with orientation, a 480p profile and an output file in
 * a per-record folder, and starts it. stopRecordLocal and releaseResource shut the recorder and
 * camera down. startRecordLocal does not refresh the screen size, so it uses the values left by
 * the last initCamera or getScreenSize call.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.recorder.MuxerMediaRecorder;
import com.wzh.yuvwater.jni.YuvOsdUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LocalRecordCameraHelper  implements Camera.PreviewCallback {

    private static final String TAG = "LocalRecordCameraHelper";

    /**
     * Preview size chosen by the last initCamera or startRecordLocal. The fields are static, so
     * every instance shares them.
     */
    public static int avaliableWidth;
    public static int avaliableHeight;
    private SurfaceView mSvBig;
    private SurfaceHolder mHolderBig;
    /**
     * Device rotation in degrees; startRecordLocal maps it to the recorder's orientation hint.
     */
    private int orientations;
    /**
     * Aspect label from getSurfaceViewSize, either "4:3" or "16:9".
     */
    private String surfaceViewSize;

    private MediaProjection mMediaProjection;
    Camera myCamera;
    int cameraId;
    /**
     * Screen size in pixels from getScreenSize, used for size matching, surface layout and every
     * frame handed to the recorder.
     */
    int mRealSizeWidth;
    int mRealSizeHeight;

    private Context mContext;
    private boolean hasInit = false;
    MuxerMediaRecorder mRecorder;
    // 摄像头的方向
    private int cameraDir = Camera.CameraInfo.CAMERA_FACING_FRONT;
    AVRecogniseManager recogniseManager;

    /**
     * Creates the recognition manager and the recorder at once, so recognise and frame calls have
     * targets before any camera exists. The recorder is given the context through a static field.
     */
    public LocalRecordCameraHelper(Context context, SurfaceView surfaceViewBig, SurfaceHolder holderBig)
    {
        mContext = context;
        recogniseManager = new AVRecogniseManager();

        mRecorder = new MuxerMediaRecorder();
        MuxerMediaRecorder.mContext = context;
        mRecorder.setRecogniseManager(mMediaProjection,recogniseManager);
        mSvBig = surfaceViewBig;
        mHolderBig = holderBig;
    }


    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mMediaProjection = mediaProjection;
    }

    public AVRecogniseManager getRecogniseManager() {
        return recogniseManager;
    }

    /**
     * Renders the address as an NV12 overlay and passes it to the recorder with the caller's text
     * length. An empty address passes null.
     */
    public void setAddressBytes(String address, int textLen)
    {
        mRecorder.setAddressBytes(getYUVAddress(address), textLen);
    }

    private byte[] getYUVAddress(String addStr)
    {
        if (StringUtil.isEmpty(addStr))
        {
            return null;
        }

        // The bitmap is 34 pixels wide per character and 40 high. For example, a 7-character
        // address gives a 238x40 image, with white 30px text drawn at x 10 on baseline 30.
        Bitmap bitmap = Bitmap.createBitmap(addStr.length() * 34, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mContext.getResources().getColor(R.color.water_mask));
        Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        photoPaint.setColor(Color.WHITE);
        photoPaint.setTextSize(30);
        canvas.drawText(addStr, 10, 30, photoPaint);
        canvas.save();

        return YuvOsdUtils.bitmapToNV12(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Must run before frames flow, because it reads the screen size first and getMatchingIndex
     * divides by the screen height. An existing camera is reused; otherwise the first camera is
     * opened on one-camera devices, or camera 1 on others.
     */
    public void initCamera() {
        int numberOfCameras = 0;

        getScreenSize();

        if(myCamera == null){
            numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 1) {
                myCamera = Camera.open(0);
                cameraId = 0;
            } else {
                myCamera = Camera.open(1);
                cameraId = 1;
            }
        }

        try {
            Camera.Parameters myParameters = myCamera.getParameters();
            List<Camera.Size> prviewSizeList = myParameters.getSupportedPreviewSizes();

            int index = getMatchingIndex(prviewSizeList);

            // A null size list gives -1 and falls back to 1280x720. Sizes of width 1920 or more
            // are capped. For example, 1920x1080 is labelled "16:9" and becomes 1280x720, while
            // 1920x1440 is "4:3" and becomes 1280x960.
            if (index == -1) {
                avaliableHeight = 720;
                avaliableWidth = 1280;
            } else {
                avaliableHeight = prviewSizeList.get(index).height;
                avaliableWidth = prviewSizeList.get(index).width;

                surfaceViewSize = getSurfaceViewSize(avaliableWidth, avaliableHeight);
                if (surfaceViewSize.equals("16:9") && avaliableWidth >= 1920 ) {
                    avaliableHeight = 720;
                    avaliableWidth = 1280;
                } else if (avaliableWidth >= 1920) {
                    avaliableHeight = 960;
                    avaliableWidth = 1280;
                }
            }

            prviewSizeList.clear();

            myParameters.setPreviewFormat(ImageFormat.NV21);
            myParameters.setPreviewSize(avaliableWidth, avaliableHeight);

            // Lays the preview surface out at full screen size, whatever the preview size chosen.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRealSizeWidth, mRealSizeHeight);
            mSvBig.setLayoutParams(lp);
            myCamera.setDisplayOrientation(0);

            myCamera.setParameters(myParameters);
            myCamera.setPreviewDisplay(mHolderBig);

            int width = myParameters.getPreviewSize().width;
            int height = myParameters.getPreviewSize().height;

            int PIXEL_SIZE = 8;
            // One buffer of width*height*8 bytes is queued. Each frame must give a buffer back to
            // the camera, or buffered preview stops delivering frames.
            byte[] data = new byte[width * height * PIXEL_SIZE];
            myCamera.addCallbackBuffer(data);
            myCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The frame's buffer is re-queued before the recorder sees it. A null frame
                    // queues a new buffer of the same size, and null is still passed on.
                    if (data == null) {
                        camera.addCallbackBuffer(new byte[width * height * PIXEL_SIZE]);
                    } else {
                        camera.addCallbackBuffer(data);
                    }

                    mRecorder.onPreviewFrame(data, camera, mRealSizeWidth,mRealSizeHeight);
                }
            });

            mRecorder.setPreviewSize(avaliableWidth, avaliableHeight);

            myCamera.startPreview();
            // Set only when the whole setup succeeds. Any exception is printed, and the preview
            // may then be left partly configured.
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the current camera and opens the opposite facing one, passing the facing constant
     * as the camera id. Unlike initCamera, it keeps the new camera's default preview size instead
     * of matching it to the screen.
     */
    public void changeCameraDir(){

        if (myCamera != null) {
            myCamera.setPreviewCallbackWithBuffer(null);
            myCamera.stopPreview();
            myCamera.release();
        }

        if (cameraDir == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            myCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraDir = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            myCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraDir = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        try {
            Camera.Parameters myParameters = myCamera.getParameters();
            List<Camera.Size> prviewSizeList = myParameters.getSupportedPreviewSizes();
            myParameters.setPreviewSize(myParameters.getPreviewSize().width, myParameters.getPreviewSize().height);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRealSizeWidth, mRealSizeHeight);
            mSvBig.setLayoutParams(lp);
            myCamera.setDisplayOrientation(0);

            myCamera.setParameters(myParameters);

            myCamera.setPreviewDisplay(mHolderBig);

            int width = myParameters.getPreviewSize().width;
            int height = myParameters.getPreviewSize().height;

            int PIXEL_SIZE = 8;
            byte[] data = new byte[width * height * PIXEL_SIZE];
            myCamera.addCallbackBuffer(data);
            myCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (data == null) {
                        camera.addCallbackBuffer(new byte[width * height * PIXEL_SIZE]);
                    } else {
                        camera.addCallbackBuffer(data);
                    }

                    mRecorder.onPreviewFrame(data, camera, mRealSizeWidth,mRealSizeHeight);
                }
            });

            // The recorder gets the new camera's preview size, which may differ from
            // avaliableWidth/avaliableHeight.
            mRecorder.setPreviewSize(myParameters.getPreviewSize().width, myParameters.getPreviewSize().height);

            myCamera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True shrinks the preview surface to half the screen width and height; false restores the
     * full screen size.
     */
    public void changeSurfaceView(boolean isShowHead)
    {
        if (isShowHead)
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRealSizeWidth/2, mRealSizeHeight/2);
            mSvBig.setLayoutParams(lp);
            Log.d(TAG, "changeSurfaceView: setPreviewDisplay-small");
        }
        else
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRealSizeWidth, mRealSizeHeight);
            mSvBig.setLayoutParams(lp);
            Log.d(TAG, "changeSurfaceView: setPreviewDisplay-big");
        }
    }

    /**
     * The recorder is set up in a fixed order: preview size, recognition manager, initialise with
     * the camera, orientation hint, profile, output file, prepare, then start. An exception at any
     * step is printed, and recording does not start.
     */
    public void startRecordLocal(String recordNo) {

        try {
            int numberOfCameras = 0;
            if (myCamera == null) {
                numberOfCameras = Camera.getNumberOfCameras();
                if (numberOfCameras == 1) {
                    myCamera = Camera.open(0);
                    cameraId = 0;
                } else {
                    myCamera = Camera.open(1);
                    cameraId = 1;
                }
            }

            Camera.Parameters myParameters = myCamera.getParameters();
            List<Camera.Size> prviewSizeList = myParameters.getSupportedPreviewSizes();

            int index = getMatchingIndex(prviewSizeList);

            if (index == -1) {
                avaliableHeight = 720;
                avaliableWidth = 1280;
            } else {
                avaliableHeight = prviewSizeList.get(index).height;
                avaliableWidth = prviewSizeList.get(index).width;

                surfaceViewSize = getSurfaceViewSize(avaliableWidth, avaliableHeight);
                if (surfaceViewSize.equals("16:9") && avaliableWidth >= 1920 ) {
                    avaliableHeight = 720;
                    avaliableWidth = 1280;
                } else if (avaliableWidth >= 1920) {
                    avaliableHeight = 960;
                    avaliableWidth = 1280;
                }
            }

            prviewSizeList.clear();

            mRecorder.setPreviewSize(avaliableWidth,avaliableHeight);
            mRecorder.setRecogniseManager(mMediaProjection, recogniseManager);
            mRecorder.initialise(myCamera,cameraId);

            // Rotation ranges map as follows: (45,135] gives 270, (135,225) gives 180, and
            // [225,315] gives 90. Anything else, including values near 0 or 360, gives 0. For
            // example, 100 degrees gives a hint of 270.
            if(orientations <= 315 && orientations > 45){
                if(orientations > 45 && orientations <= 135){
                    mRecorder.setOrientationHint(270);
                } else if(orientations > 135 && orientations < 225){
                    mRecorder.setOrientationHint(180);
                } else {
                    mRecorder.setOrientationHint(90);
                }
            } else {
                mRecorder.setOrientationHint(0);
            }
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));

            // The output goes to aiRecorder/localRecordPath/<recordNo>/<recordNo>.mp4 under the
            // app file directory. The folder is created if missing and passed to
            // CommonUtils.deleteDirWihtFile before the path inside it is built.
            String folder = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath() + File.separator + "localRecordPath" + File.separator + recordNo;
            File film = new File(folder);
            if (!film.exists()) {
                boolean mkdirs = film.mkdirs();
            }

            CommonUtils.deleteDirWihtFile(film);
            String absolutePath = folder + File.separator + recordNo  + ".mp4";

            mRecorder.setOutputFile(absolutePath);
            mRecorder.prepare();
            mRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A ratio within 0.2 of 1.33 (roughly 1.13 to 1.53) counts as "4:3"; anything else is "16:9".
     */
    private String getSurfaceViewSize(int width, int height) {

        String ration;
        if (equalRate(width, height, 1.33f)) {
            ration = "4:3";
        } else {
            ration = "16:9";
        }
        return ration;
    }

    public boolean equalRate(int width, int height, float rate) {

        float r = (float) width / height;
        return Math.abs(r - rate) <= 0.2 ? true : false;
    }

    /**
     * Returns the first size that is exactly 16:9 with a width that divides by 16. For example,
     * 1920x1080 gives 120 and 120. Otherwise it takes sizes with a width that divides by 16 and a
     * height within 200 pixels below the screen height. It keeps the one whose ratio is closest to
     * the screen's, and on a tie the later one of equal or greater height. It returns 0 when
     * nothing qualifies and -1 only for a null list.
     */
    private int getMatchingIndex(List<Camera.Size> cameraSizeList){

        if(null == cameraSizeList){
            return -1;
        }
        float realRatio = (float) mRealSizeWidth/mRealSizeHeight;
        float minRatio = -1, tempRatio;
        int index = 0, size = cameraSizeList.size(), width = -1;
        for (int i = 0; i < size; i++) {
            width = cameraSizeList.get(i).width;
            int height = cameraSizeList.get(i).height;
            if(width % 16 == 0 && height % 9 == 0 && width / 16 == height / 9){
                index = i;
                break;
            }
            if(width % 16 != 0){
                continue;
            }
            if(cameraSizeList.get(i).height
                    <= mRealSizeHeight && cameraSizeList.get(i).height
                    >= mRealSizeHeight - 200){
                tempRatio = (float) cameraSizeList.get(i).width
                        /cameraSizeList.get(i).height;
                //当前尺寸和真实屏幕比例差
                if(minRatio == -1){
                    minRatio = Math.abs(tempRatio/realRatio - 1);
                    index = i;
                } else if(minRatio > Math.abs(tempRatio/realRatio - 1)){
                    index = i;
                    minRatio = Math.abs(tempRatio/realRatio - 1);
                } else if(minRatio == Math.abs(tempRatio/realRatio - 1) && cameraSizeList.get(i).height >=
                        cameraSizeList.get(index)
                                .height){
                    index = i;
                    minRatio = Math.abs(tempRatio/realRatio - 1);
                }
            }
        }
        return index;
    }

    /**
     * Recorder errors are caught before the camera is touched, so the camera is released even when
     * stop fails. Setting it to null makes the next initCamera or startRecordLocal open a fresh
     * one.
     */
    public void stopRecordLocal() {
        try {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (myCamera != null) {
            myCamera.setPreviewCallbackWithBuffer(null);
            myCamera.release();
            myCamera = null;
        }


    }

    /**
     * Stops the preview, binds it to mHolderBig again and restarts it. A binding IOException is
     * printed, and the preview is still restarted.
     */
    public void resetPreview() {
        if (myCamera != null) {
            myCamera.stopPreview();
            try {
                myCamera.setPreviewDisplay(mHolderBig);
            } catch (IOException e) {
                e.printStackTrace();
            }
            myCamera.startPreview();
        }
    }

    /**
     * Final teardown. mRecorder is null afterwards, so the helper's recording and frame methods
     * cannot be used again.
     */
    public void releaseResource() {
        if (myCamera != null) {
            myCamera.setPreviewCallbackWithBuffer(null);
            myCamera.release();
            myCamera = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * On failure the callback calls autoFocus again with itself, so focusing retries with no limit
     * until it succeeds or an exception is thrown.
     */
    public void focus()
    {
        if (myCamera != null) {
            try {
                myCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (!success) {
                            if (camera != null) {
                                try {
                                    camera.autoFocus(this);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mRecorder.onPreviewFrame(data, camera, mRealSizeWidth,mRealSizeHeight);
    }

    public void getScreenSize()
    {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            // 可能有虚拟按键的情况
            display.getRealSize(outPoint);
        } else {
            // 不可能有虚拟按键
            display.getSize(outPoint);
        }
        mRealSizeHeight = outPoint.y;
        mRealSizeWidth = outPoint.x;
    }

}
