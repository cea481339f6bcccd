package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.sylarix.APIContext;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.record.EnvDetectAdapter;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordSpeakHelperXF;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocateUtil;
import com.sylarix.er.a.sdk.utils.PermissionUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.filter.AVRecogniseManager;
import java.util.Date;
import java.util.Timer;

public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel> implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {

    ImageView ivCloseNewLocalRecord;
    View view_1;
    TextView tvSameBoxNewLocalRecord;
    TextView tvSameBoxNewLocalRecord2;
    TextView tvCountDownNewLocalRecord;
    Chronometer tvRecordTimeNewLocalRecord;
    LinearLayout btnStartRecordNewLocalRecord;

    private String checkType;
    private Dialog loadingDialog;
    private LocalRecordCameraHelper mCameraHelper;
    private NewLocalWordEntity mCurrentEntity;
    private DialogUtil mDialogUtil;
    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;
    private LocateUtil mLocateUtil;
    private AVRecogniseManager mRecognizeManager;
    private Timer timer;
    private String[] permissions_mic = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    private boolean isFaceRecognizing = false;
    private boolean isNormalRecognizing = false;
    private EnvDetectAdapter envDetectAdapter;
    private MediaProjectionManager mProjectionManager;
    private Dialog mPermissionDialog;
    private String mStartRecordTime = "";
    private String mEndRecordTime = "";
    private final MyHandler mHandler = new MyHandler(this);
    private String mBusiNo = "";
    private String useCameraList = "";


    StandardGSYVideoPlayer player = null;
    /**
     * Playback is used only to check that the recorded file opens. Preparing means the file is
     * usable, and a play error or any exception here reports it as damaged.
     */
    private void checkVideoPlay(String url) {
        try {
            // The path is turned into a file URI by prefixing "file:/" to the absolute path.
            String url2 =  "file:/" +url;
            player = findViewById(R.id.checkVideo_player);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(url2)
                    .setCacheWithPlay(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Playback stops as soon as the file prepares, because reaching this
                            // point is the whole check.
                            player.getGSYVideoManager().stop();

                            // The end time is the start time plus the chronometer reading, taken
                            // as whole seconds. For example, a reading of 90 adds 90000 ms to the
                            // parsed start time.
                            String timeLength = CommonUtils.transFromTime(getRealTime(tvRecordTimeNewLocalRecord));
                            long time = Long.parseLong(timeLength) * 1000;
                            time = TimeUtils.string2Millis(mStartRecordTime) + time;
                            mEndRecordTime = TimeUtils.millis2String(time);
                            // Good files are reported too, with damage set to false, before the
                            // video info is saved.
                            uploadBadVideoInfo(false);
                            saveVideoInfo();
                            Log.d("qsc", "onPreparedwww");
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            uploadBadVideoInfo(true);
                            Log.d("qsc", "playError");
                        }
                    })
                    .build(player);
            player.startPlayLogic();
        } catch (Exception e) {
            Log.d("qsc", "jiaoyanException:" + e.getMessage());
            e.printStackTrace();
            uploadBadVideoInfo(true);
        }
    }

    /**
     * This always uploads the device and encoder snapshot. Only a damaged file also shows a dialog
     * that closes the screen as cancelled.
     */
    public void uploadBadVideoInfo(boolean isDamage) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Contract number and user id are sent empty; only the business number identifies the
        // recording.
        UploadErrorVideoEntity entity = new UploadErrorVideoEntity();
        entity.setContNo("");
        entity.setBusiNo(mBusiNo);
        entity.setSystem("android");
        entity.setUserId("");
        entity.setPhoneBrand(CommonUtils.getDeviceBrand());
        entity.setPhoneModel(CommonUtils.getSystemModel());
        entity.setCreateDate(StringUtil.getStringTime3(new Date()));
        entity.setDamage(isDamage);
        String damageMessage = getDamageLog();
        Log.d("qwert",damageMessage);
        entity.setDamageMessage(damageMessage);
        mPresenter.uploadErrorVideoInfo(entity);
        if (isDamage) {
            mDialogUtil.oneMessageOneAcrossButtonDialog("视频有错误，请重新录制", "确定", dialog -> dismissAndFinish(dialog));
        }
    }

    private void dismissAndFinish(Dialog dialog) {
        dialog.dismiss();
        finishWithCanceled();
    }

    /**
     * This snapshot of the shared encoder settings and this screen's camera list is sent with
     * every report, damaged or not.
     */
    private String getDamageLog() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("useColorFormat",APIContext.useColorFormat);
        jsonObject.addProperty("supportColorFormat",APIContext.supportColorFormat);
        jsonObject.addProperty("preViewW",APIContext.preViewW);
        jsonObject.addProperty("preViewH",APIContext.preViewH);
        jsonObject.addProperty("onlyRecordScreen",APIContext.onlyRecordScreen);
        jsonObject.addProperty("useCameraList",useCameraList);
        jsonObject.addProperty("isAudioAdd",APIContext.isAudioAdd);
        jsonObject.addProperty("isVideoCameraAdd",APIContext.isVideoCameraAdd);
        jsonObject.addProperty("isVideoScreenAdd",APIContext.isVideoScreenAdd);

        return jsonObject.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qsc", "resultCode:" + resultCode);
        // 8888 is the screen-capture consent request. Refusing it re-enables the start button,
        // while a null projection returns and leaves the button as it is.
        if (requestCode == 8888) {
            if (resultCode == RESULT_OK) {
                MediaProjection mediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    return;
                }
                envDetectAdapter.onClick2();
                // The projection is handed to the camera helper before the countdown starts.
                mCameraHelper.setMediaProjection(mediaProjection);
                tvCountDownNewLocalRecord.setVisibility(View.VISIBLE);
                mCountDownTimer.start();
            } else {
                btnStartRecordNewLocalRecord.setEnabled(true);

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 222 matches the request made in surfaceCreated. A single denied entry (-1) blocks camera
        // setup, and an empty result array counts as all granted.
        if (222 == requestCode) {
            boolean isDismiss = false;//判断是否有权限拒绝了
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    isDismiss = true;
                }
            }
            if (isDismiss) {
                showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
            } else {   //获取到权限之后初始化相机
                mCameraHelper.initCamera();
                // Location starts only if fine location was granted, and its absence does not stop
                // recording.
                if (PermissionUtil.isHasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION))
                    startLocate();
            }
        }
    }


    private void showPermissionDialog(String permissionTitle) {
        mPermissionDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog(permissionTitle, "设置", "取消", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {
                mPermissionDialog.dismiss();
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }

            @Override
            public void onRightClick() {
                mPermissionDialog.dismiss();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("rrr", "bigcreate");
        if (mCameraHelper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.premissionCustomer(this, permissions_mic,
                        222, new PermissionUtil.PermissionRequestListener() {
                            @Override
                            public void OnSuccess() {
                                mCameraHelper.initCamera();
                            }
                        });
            } else {
                mCameraHelper.initCamera();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("rrr", "bigdestroyed");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("rrr", "bigchanged");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent through the close button so both leave the same way. It is consumed even
        // when that button is null, and other keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ivCloseNewLocalRecord != null) {
                ivCloseNewLocalRecord.performClick();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraHelper != null) {
            mCameraHelper.releaseResource();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCountDownTimers != null) {
            mCountDownTimers.cancel();
            mCountDownTimers = null;
        }
        if (mCountDownTimer2 != null) {
            mCountDownTimer2.cancel();
            mCountDownTimer2 = null;
        }

        if (mLocalRecordSpeakHelperXF != null) {
            mLocalRecordSpeakHelperXF.release();
        }
        if (mRecognizeManager != null) {
            mRecognizeManager.release();
        }
        if (mLocateUtil != null) {
            mLocateUtil.stopLocate();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null){
            player.getCurrentPlayer().release();
        }
        if (envDetectAdapter != null){
            envDetectAdapter.destory();
            envDetectAdapter = null;
        }
    }

    // 播讲开始
    public void speakStart() {
        if (CommonUtils.isActivityDestroy(NewLocalRecord.this)) {
            return;
        }
        // The face check runs when narration starts, only if AI checking is enabled. The flag
        // stays true while retries are pending.
        if (getCanAiCheck()) {
            isFaceRecognizing = true;
            faceRecognize();
        }
    }

    //播讲结束
    public void speakDone() {
        //语音朗读结束

        if (CommonUtils.isActivityDestroy(NewLocalRecord.this)) {
            return;
        }
        if (getCanAiCheck()) {

            normalRecognize();
        }
    }

    //语音播报错误
    public void speakError() {
        if (CommonUtils.isActivityDestroy(NewLocalRecord.this)) {
            return;
        }
    }

    //调用SDK进行同框人脸识别，未同框时延迟重试
    private void faceRecognize() {
        if (mRecognizeManager == null || mCurrentEntity == null) {
            isFaceRecognizing = false;
            return;
        }
        try {

            int max = Integer.parseInt(mCurrentEntity.getMaxSameCheckTimes());
            int now = Integer.parseInt(mCurrentEntity.getCurrentSameCheckTimes()) + 1;
            if (now <= max) {

                mRecognizeManager.recognizeFace(new ResultCallBack() {
                    @Override
                    public void onCallback(ResultBean result) {
                        // A match needs code 0 and a detected count of at least the expected
                        // person count.
                        if (result.getCode() == 0
                                && Integer.parseInt(result.getResultStr()) >= Integer.parseInt(mCurrentEntity.getExpectPersonCount())) {
                            isFaceRecognizing = false;

                            // Which of the two labels shows the result depends on whether view_1
                            // is gone; the other label is hidden.
                            if (view_1.getVisibility() == View.GONE) {
                                tvSameBoxNewLocalRecord2.setVisibility(View.VISIBLE);
                                tvSameBoxNewLocalRecord2.setText("已同框");
                                tvSameBoxNewLocalRecord2.setBackgroundResource(R.color.result_points);
                                tvSameBoxNewLocalRecord.setVisibility(View.GONE);
                            } else {
                                tvSameBoxNewLocalRecord.setVisibility(View.VISIBLE);
                                tvSameBoxNewLocalRecord.setText("已同框");
                                tvSameBoxNewLocalRecord.setBackgroundResource(R.color.result_points);
                                tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
                            }

                            if (result.getResultStr() != null) {
                                mCurrentEntity.setActualPersonCount(result.getResultStr());
                            } else {
                                mCurrentEntity.setActualPersonCount("0");
                            }
                            mCurrentEntity.setCurrentSameCheckTimes("" + now);
                        } else {
                            if (view_1.getVisibility() == View.GONE) {
                                tvSameBoxNewLocalRecord2.setVisibility(View.VISIBLE);
                                tvSameBoxNewLocalRecord2.setText("未同框");
                                tvSameBoxNewLocalRecord2.setBackgroundResource(R.color.deeporange);
                                tvSameBoxNewLocalRecord.setVisibility(View.GONE);
                            } else {
                                tvSameBoxNewLocalRecord.setVisibility(View.VISIBLE);
                                tvSameBoxNewLocalRecord.setText("未同框");
                                tvSameBoxNewLocalRecord.setBackgroundResource(R.color.deeporange);
                                tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
                            }

                            if (result.getResultStr() != null) {
                                mCurrentEntity.setActualPersonCount(result.getResultStr());
                            } else {
                                mCurrentEntity.setActualPersonCount("0");
                            }
                            mCurrentEntity.setCurrentSameCheckTimes("" + now);

                            mHandler.postDelayed(() -> retryFaceRecognize(), 1500);
                        }
                    }

                    private void retryFaceRecognize() {
                        NewLocalRecord.this.faceRecognize();
                    }
                }, 0L);
            } else {
                // After the last allowed attempt the check ends without a match being recorded.
                isFaceRecognizing = false;
            }

        } catch (Exception e) {
            isFaceRecognizing = false;
            e.printStackTrace();
        }
    }

    /**
     * This runs when narration ends and dispatches on the entry's check type. A null type throws
     * NullPointerException from the string switch.
     */
    private void normalRecognize() {
        if (mRecognizeManager == null || mCurrentEntity == null) {
            return;
        }
        checkType = mCurrentEntity.getCheckType();

        switch (checkType) {
            case "1":
                authFace(checkType);
                break;
            case "2":
                // The flag is set before recognition starts so other code can tell a check is in
                // progress.
                isNormalRecognizing = true;
                updateTipsUI();
                vaRRecognnize();
                break;
            case "10":
                // Type "10" runs the same steps as "2", after a toast and a 2 s delay.
                ToastUtil.showShort(mContext, "2秒后开始识别");
                isNormalRecognizing = true;
                mHandler.postDelayed(() -> startRecognizing(), 2000);

                break;
            // These types have no check at the end of narration.
            case "3":
                break;
            case "4":
                break;
            case "5":
                break;
            case "7":
                break;
            case "8":
                break;
            case "9":
                // A signature is queried only when the first entry has a non-empty URL. An empty
                // or null list does nothing.
                if (null != mCurrentEntity.getSignAirList() && mCurrentEntity.getSignAirList().size() > 0) {
                    if (StringUtil.isEmpty(mCurrentEntity.getSignAirList().get(0).getSignUrl())) {
                        return;
                    }
                    querySign();
                }
                break;
            case "11":
            case "12":
                authFace(checkType);
                break;
        }
    }

    private void startRecognizing() {
        updateTipsUI();
        vaRRecognnize();
    }

}
