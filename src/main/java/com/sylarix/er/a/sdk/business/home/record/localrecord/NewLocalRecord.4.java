package com.sylarix.er.a.sdk.business.home.record.localrecord;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordSpeakHelperXF;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.recorder.thread.MediaMuxerThread;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel>
        implements NewLocalRecordView, SurfaceHolder.Callback , View.OnClickListener{

    Button btnNextStepNewLocalRecord;
    Button btnNextStepSmallNewLocalRecord;
    Button btnReadSmallNewLocalRecord;
    Button btnReformCurrentNewLocalRecord;
    Button btnReformNewLocalRecord;
    Button btnRetrySmallNewLocalRecord;
    LinearLayout btnStartRecordNewLocalRecord;
    FrameLayout flTalkListNewLocalRecord;
    ImageView ivSignSmallNewLocalRecord;
    ImageView ivTalkSignNewLocalRecord;
    LinearLayout llNewLocalRecord;
    LinearLayout llSmallLocalRecord;
    LinearLayout llWebViewNewLocalRecord;
    ScrollView recordScllw;
    SurfaceView svNewLocalRecord;
    TextView tvCountDownNewLocalRecord;
    Chronometer tvRecordTimeNewLocalRecord;
    TextView tvSameBoxNewLocalRecord;
    TextView tvSameBoxNewLocalRecord2;
    TextView tvTalkContentNewLocalRecord;
    TextView tvTalkContentSmallNewLocalRecord;
    TextView tvTalkTitleNewLocalRecord;
    TextView tvTalkTitleSmallNewLocalRecord;
    TextView tvTalkVisibleNewLocalRecord;
    TextView tvWaterTime;
    View view_1;
    WebView wvRiskNewLocalRecord;

    private LocalRecordCameraHelper mCameraHelper;
    private String mTrialList;
    /**
     * 本地播报
     */
    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;
    private DialogUtil mDialogUtil;
    private Dialog closeDialog;
    private Dialog mWebdialog;
    private List<NewLocalWordEntity> mTalkList;
    private NewLocalWordEntity mCurrentEntity;
    private Dialog loadingDialog;
    private MediaProjectionManager mProjectionManager;
    /**
     * The default "N" keeps speaking off until the flag is set to "Y".
     */
    private String mBroadCaseFlag = "N";
    private String mRecordNo = "";
    private long fileSize;
    /**
     * 检测标识,默认为N
     */
    private String mAiCheckFlag = "N";
    private String mSpeed;
    private int mCheckIndex = 0;
    private boolean isFaceRecognizing = false;
    private final MyHandler mHandler = new MyHandler(this);

    int mRealSizeHeight;
    int mRealSizeWidth;

    private String mBusiNo = "";
    private String mRecordType = "";
    private String mSubRecordType = "";
    private boolean authFaceSuccess = false;
    private String useCameraList = "";
    private int clickAbarbeitung = 0;
    private int abarbeitungSize = 0;
    private int abarbeitungNum = 0;

    public void speakTalkContent(int currentIndex) {
        btnReformCurrentNewLocalRecord.setVisibility(View.GONE);

        flTalkListNewLocalRecord.setVisibility(View.VISIBLE);
        tvTalkVisibleNewLocalRecord.setText("隐藏话术");
        ivTalkSignNewLocalRecord.setVisibility(View.GONE);

        mCurrentEntity = mTalkList.get(currentIndex);
        // An empty or "0" check type counts as passed with no checks needed. Any other type is
        // reset to not passed. Both branches zero the attempt count, so showing a point again
        // clears its earlier result.
        if (mCurrentEntity.getCheckType() != null &&
                (mCurrentEntity.getCheckType().equals("") || mCurrentEntity.getCheckType().equals("0"))) {
            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("不需要检测");
            mCurrentEntity.setCurrentPointAiCheckTimes("0");
        } else {
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("未检测");
            mCurrentEntity.setCurrentPointAiCheckTimes("0");
        }
        // These three check types record without the camera. The preview shrinks to half size, for
        // example 1080x1920 to 540x960. The layout only changes when the small panel is hidden, so
        // consecutive points of these types keep the current layout.
        if(mCurrentEntity != null && (mCurrentEntity.getCheckType().equals("8") || mCurrentEntity.getCheckType().equals("10") || mCurrentEntity.getCheckType().equals("9"))) {
            MediaMuxerThread.useCamera=false;
            // Entries are appended with no separator, for example "index:3useCamera:false".
            useCameraList=useCameraList+"index:"+currentIndex+"useCamera:"+false;
            if(llSmallLocalRecord.getVisibility()==View.GONE) {
                svNewLocalRecord.setLayoutParams(new RelativeLayout.LayoutParams(mRealSizeWidth/2,mRealSizeHeight/2));
                llSmallLocalRecord.setVisibility(View.VISIBLE);
                view_1.setVisibility(View.GONE);
                tvSameBoxNewLocalRecord.setVisibility(View.GONE);
                tvSameBoxNewLocalRecord2.setVisibility(View.VISIBLE);
                tvSameBoxNewLocalRecord.setVisibility(View.GONE);
                llNewLocalRecord.setVisibility(View.GONE);
                svNewLocalRecord.setZOrderOnTop(true);
                svNewLocalRecord.setZOrderMediaOverlay(true);
            }

            btnRetrySmallNewLocalRecord.setVisibility(View.GONE);
            btnReadSmallNewLocalRecord.setVisibility(View.GONE);
            if(mCurrentEntity.getCheckType().equals("8")) {
                btnNextStepSmallNewLocalRecord.setVisibility(View.GONE);
                ivSignSmallNewLocalRecord.setVisibility(View.GONE);
                wvRiskNewLocalRecord.setVisibility(View.GONE);

                llWebViewNewLocalRecord.setVisibility(View.VISIBLE);
                if (mCurrentEntity.getFileOnScreenList() != null) {
                    int totalSize = mCurrentEntity.getFileOnScreenList().size();
                    // Exactly one file gets the finish label. Any other count, including an empty
                    // list, gets the next-clause label.
                    if (totalSize - 1 == 0) {
                        btnReadSmallNewLocalRecord.setText("阅读完成");
                    } else {
                        btnReadSmallNewLocalRecord.setText("下一条款");
                    }
                }
            }else if(mCurrentEntity.getCheckType().equals("10")) {
                ivSignSmallNewLocalRecord.setVisibility(View.GONE);
                btnNextStepSmallNewLocalRecord.setVisibility(View.VISIBLE);
                ivSignSmallNewLocalRecord.setBackground(getResources().getDrawable(R.drawable.shape_white_bg_corner));
                wvRiskNewLocalRecord.setVisibility(View.GONE);
                llWebViewNewLocalRecord.setVisibility(View.GONE);
                if(mCurrentEntity.getSignAirList() != null && mCurrentEntity.getSignAirList().get(0) != null){
                    mPresenter.getSignImage(mCurrentEntity.getSignAirList().get(0).getSignId());
                }
            }
        } else {
            MediaMuxerThread.useCamera=true;
            useCameraList=useCameraList+"index:"+currentIndex+"useCamera:"+true;
            // This is the reverse of the branch above. The full-size preview is restored only when
            // the small panel is showing.
            if(llSmallLocalRecord.getVisibility()==View.VISIBLE) {
                svNewLocalRecord.setLayoutParams(new RelativeLayout.LayoutParams(mRealSizeWidth,mRealSizeHeight));
                llNewLocalRecord.setVisibility(View.VISIBLE);
                llSmallLocalRecord.setVisibility(View.GONE);
                view_1.setVisibility(View.VISIBLE);
                tvSameBoxNewLocalRecord.setVisibility(View.VISIBLE);
                tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
                svNewLocalRecord.setZOrderOnTop(true);
                svNewLocalRecord.setZOrderMediaOverlay(true);
            }

        }

        // When speed is "0", every point starts face recognition, and selfIntroduceFace still
        // requires the AI check flag "Y".
        if (mSpeed.equals("0")) {
            selfIntroduceFace();
        }
        if (mTalkList != null) {
            // A result of -1 switches the buttons to their final labels. When speaking is off, the
            // reform and end buttons are also shown.
            if (CommonUtils.nextNotPassTalkIndex(currentIndex, mTalkList) == -1) {
                if(getCanSpeak()){
                    btnNextStepNewLocalRecord.setText("查看质检结论");
                    btnNextStepSmallNewLocalRecord.setText("查看质检结论");
                }else{
                    btnReformNewLocalRecord.setVisibility(View.VISIBLE);
                    btnNextStepNewLocalRecord.setVisibility(View.VISIBLE);
                    btnNextStepNewLocalRecord.setText("结束");
                }
            } else {
                btnNextStepNewLocalRecord.setText("下一步");
                btnNextStepSmallNewLocalRecord.setText("下一步");
            }
            if (mTalkList.get(currentIndex) != null) {

                // The face result is per point and is cleared whenever a point is shown.
                authFaceSuccess = false;

                mCurrentEntity = mTalkList.get(currentIndex);

                int size = mTalkList.size();
                String pointTitle;
                // In this mode the counter grows on every call and ignores currentIndex, so
                // replaying the same point still advances it. With abarbeitungSize 3 the titles
                // read "1/3", "2/3", "3/3".
                if (clickAbarbeitung == 1) {
                    abarbeitungNum += 1;
                    pointTitle = abarbeitungNum + "/" + abarbeitungSize +mCurrentEntity.getPointName();
                    tvTalkTitleNewLocalRecord.setText(pointTitle);
                    tvTalkTitleSmallNewLocalRecord.setText(pointTitle);


                } else {
                    // The int addition runs before the string join, so index 2 of 5 gives "3/5"
                    // followed directly by the point name, not "21/5".
                    pointTitle = currentIndex + 1 + "/" + mTalkList.size() +mCurrentEntity.getPointName() ;
                    tvTalkTitleNewLocalRecord.setText(pointTitle);
                    tvTalkTitleSmallNewLocalRecord.setText(pointTitle);

                }
                tvTalkContentNewLocalRecord.setText(mCurrentEntity.getTalkContent());
                tvTalkContentSmallNewLocalRecord.setText(mCurrentEntity.getTalkContent());
                // The scroll is posted so that it runs after the new text has been laid out.
                // Otherwise it could use the old content height.
                recordScllw.post(new Runnable() {
                    @Override
                    public void run() {
                        recordScllw.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                // When speaking is on, speech starts before the file list or sign dialog opens.
                // querySign is called only in the non-speaking branch.
                if (getCanSpeak()) {
                    Log.i("播报", "speakTalkContent: " + getCanSpeak());
                    mLocalRecordSpeakHelperXF.startSpeak(mCurrentEntity.getTalkContent());
                    if (mCurrentEntity.getCheckType().equals("8")) {
                        // Each file-type point starts reading from its first file.
                        mCheckIndex = 0;
                        loadFileUrl();

                    } else if (mCurrentEntity.getCheckType().equals("9")) {
                        if (mCurrentEntity.getSignAirList() != null && mCurrentEntity.getSignAirList().size() > 0) {

                            String url = mCurrentEntity.getSignAirList().get(0).getSignUrl();
                            if (!StringUtil.isEmpty(url)) {
                                LocalLogUtil.level1logi(this, "NewLocalRecord", "本地签字地址1：" + url);
                                mWebdialog = mDialogUtil.oneWebDialog(url);
                                mWebdialog.show();
                                Log.i("xuxuux", "speakTalkContent: " + url + "&busiNo=" + mBusiNo + "&role=" + "2");
                            }

                        }
                    }

                } else {

                    if (mCurrentEntity.getCheckType().equals("8")) {
                        mCheckIndex = 0;
                        loadFileUrl();
                        Log.i("播报", "speakTalkContent1: " + getCanSpeak());
                    } else if (mCurrentEntity.getCheckType().equals("9")) {
                        Log.i("播报", "speakTalkContent2: " + getCanSpeak());
                        if (mCurrentEntity.getSignAirList() != null && mCurrentEntity.getSignAirList().size() > 0) {
                            // An empty sign URL returns from the whole method here, so querySign
                            // and the point start time set below are both skipped for this point.
                            if(StringUtil.isEmpty(mCurrentEntity.getSignAirList().get(0).getSignUrl()))return;

                            String url = mCurrentEntity.getSignAirList().get(0).getSignUrl();
                            if (!StringUtil.isEmpty(url)) {
                                mWebdialog = mDialogUtil.oneWebDialog(url);
                                mWebdialog.show();
                                LocalLogUtil.level1logi(this, "NewLocalRecord", "本地签字地址2：" + url);
                                // getSort must hold a decimal integer string, or parseInt throws
                                // before querySign runs.
                                Log.i("xuxuux", "speakTalkContent: " + url + "&busiNo=" + mBusiNo + "&role=" + Integer.parseInt(mCurrentEntity.getSort()));


                            }

                            querySign();
                        }
                    }
                }

                Log.i("播报", "speakTalkContent3: " + getCanSpeak());
                String timeString = CommonUtils.transFromTime(getRealTime(tvRecordTimeNewLocalRecord));
                // The first point always starts at "0". Later points take the chronometer time.
                if (currentIndex == 0) {
                    timeString = "0";
                }
                mCurrentEntity.setPointStartTime(timeString);
            }
        } else {
            ToastUtil.showShort(mContext, "话术数据为空");
        }
    }
    public void selfIntroduceFace() {
        if (!CommonUtils.isActivityDestroy(this) && mAiCheckFlag.equals("Y")) {
            isFaceRecognizing=true;
            faceRecognize();
        }
    }

    /**
     * 是否可以进行AI检测
     */
    private boolean getCanAiCheck() {
        Log.i("播报", "getCanSpeak1: " + mBroadCaseFlag + "----" + mSpeed);
        // AI checking also depends on speaking being allowed, so speed "0" disables it even when
        // the check flag is "Y".
        if (mAiCheckFlag.equals("Y") && (getCanSpeak())) {
            Log.i("播报", "getCanAiChecaaaaak: ");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否可以播报话术
     */
    private boolean getCanSpeak() {
        Log.i("播报", "getCanSpeak2: " + mBroadCaseFlag + "----" + mSpeed);
        // Speaking requires the broadcast flag "Y" and a speed other than "0". mSpeed must be set
        // before this is called.
        if (mBroadCaseFlag.equals("Y") && !(mSpeed.equals("0"))) {
            return true;
        } else {
            return false;
        }
    }

    private void closePage() {
        // Any earlier confirm dialog is dismissed before a new one replaces the reference, so two
        // are never left open.
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
        }

        closeDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("确定放弃本次录制吗？", "确定", "取消",
                new DialogUtil.TwoButtonListener() {
                    @Override
                    public void onLeftClick() {
                        if (mCameraHelper != null) {
                            mCameraHelper.stopRecordLocal();
                        }
                        //录制中将录制删除
                        if (tvCountDownNewLocalRecord.getText().toString().equals("0")) {
                            String videoFolderPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath()
                                    + File.separator + "localRecordPath" + File.separator + mRecordNo;
                            CommonUtils.deleteDirWihtFile(new File(videoFolderPath));
                            //调用取消的受理后的接口
                            String mSpeedFlag;
                            if (mSpeed.equals("0")) {
                                mSpeedFlag = "N";
                            } else {
                                mSpeedFlag = "Y";
                            }
                            mPresenter.getBackStatePort(mBusiNo, mRecordNo, mRecordType, mSubRecordType, "LC", mSpeedFlag);
                            closeDialog.dismiss();
                            finish();

                        } else {
                            closeDialog.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        closeDialog.dismiss();
                    }
                });
    }

    private Timer timer;

    /**
     * 实时更新时间
     */
    private void startCountDate() {
        // A TimerTask runs on the Timer's own thread, so the watermark text is set through
        // mHandler. The first tick comes after 10 ms, then one every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String systemTime = StringUtil.getStringTime3(new Date());
                        tvWaterTime.setText(systemTime);
                    }
                }, 0);

            }
        }, 10, 1000);
    }

    public String getRealTime(Chronometer name) {
        // Elapsed time since the chronometer base, split into hours, minutes and seconds. For
        // example, 3,725,000 ms gives h=1, m=2, s=5 and returns "01:02:05". Hours above 99 print
        // with more digits.
        long time = SystemClock.elapsedRealtime() - name.getBase();

        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / (60000);
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        String strTime = hh + ":" + mm + ":" + ss;
        return strTime;
    }


    /**
     * 开始录屏
     */
    @SuppressLint("WrongConstant")
    private void startRecord() {
        tvSameBoxNewLocalRecord.setText("检测中");
        tvSameBoxNewLocalRecord.setBackgroundResource(R.color.deeporange);
        tvSameBoxNewLocalRecord.setVisibility(View.VISIBLE);
        // 开启录屏
        btnStartRecordNewLocalRecord.setEnabled(false);
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
        // Disabling the start button prevents a second capture request. The user's answer comes
        // back through onActivityResult with request code 8888.
        startActivityForResult(captureIntent, 8888);
    }

    /**
     * 结束录屏
     */
    private void stopRecord() {
        tvRecordTimeNewLocalRecord.stop();
        // 结束画面录制
        if (mCameraHelper != null) {
            mCameraHelper.stopRecordLocal();
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The file check waits 2000 ms after stopRecordLocal, so the mp4 is read only after that
        // delay.
        mHandler.postDelayed(() -> checkRecordedVideo(), 2000);
    }

    /**
     * 检查保存视频
     */
    private void checkRecordedVideo() {
        // 查寻录制目录
        String videoFolderPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath()
                + File.separator + "localRecordPath" + File.separator + mRecordNo;

        // The path is <app dir>/aiRecorder/localRecordPath/<recordNo>/<recordNo>.mp4, the same
        // folder that closePage deletes.
        String newVideoPath = videoFolderPath + File.separator + mRecordNo + ".mp4";
        File newFile = new File(newVideoPath);

        // This size is used only in the failure logs below.
        fileSize = CommonUtils.getFileSize(new File(newFile.getAbsolutePath()));
        // Any value other than exactly "0" is treated as a trial run. The video is deleted and the
        // page finishes without any checks. fileSize is read first, so the logs still show the
        // size.
        if (!mTrialList.matches("0")) {
            // 删除测试视频
            if (newFile.exists()) {
                newFile.delete();
            }
            finishWithOK();
            return;
        }
        if (newFile.exists()) {
            // 检查视频文件
            CommonUtils.checkVideo(newFile.getAbsolutePath(), new CommonUtils.CheckVideoListener() {
                @Override
                public void onVideoSuccess() {
                    // 检测视频已存在
                    LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord", "本地结束-视频存在-校验视频");
                    ToastUtil.showShort(mContext, "正在校验视频...");
                    checkVideoPlay(newFile.getAbsoluteFile().getPath());
                }

                @Override
                public void onVideoFail() {
                    // 视频小于1M
                    LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord", "本地结束-视频存在-视频小于1M-" + "fileSize=" + fileSize);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.showShort(mContext, "视频小于1M...");
                    // A file that fails the check is still reported, through uploadBadVideoInfo.
                    uploadBadVideoInfo(true);
                }
            });
        } else {
            LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord", "本地结束-视频不存在：" + "fileSize=" + fileSize + "/newVideoPath=" + newVideoPath);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A missing file ends with a dialog and a "Canceled" callback instead of an upload.
            mDialogUtil.oneMessageOneAcrossButtonDialog("视频保存失败，请重新录制", "确定",
                    dialog -> {
                        dialog.dismiss();
                        // 回调取消
                        APIInterface.sendCallback("Canceled", "");
                    });
        }
    }


}
