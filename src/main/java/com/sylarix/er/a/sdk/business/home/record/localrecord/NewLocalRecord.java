package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.media.projection.MediaProjectionManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.record.EnvDetectAdapter;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordSpeakHelperXF;
import com.sylarix.er.a.sdk.utils.AnimationUtil;
import com.sylarix.er.a.sdk.utils.CrashHandler;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.LocateUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.ScrollWebView;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.recorder.thread.MediaMuxerThread;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.sylarix.APIContext;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.CoverDrawable;
import com.sylarix.er.a.sdk.utils.PermissionUtil;
import com.sylarix.recorder.MuxerMediaRecorder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.io.File;
import java.util.TimerTask;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;
import com.sylarix.common.ResultCode;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import android.view.ViewGroup;
import com.google.gson.Gson;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.ScanResultBean;
import com.sylarix.er.a.sdk.utils.ImgBase64Converter;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import android.text.Html;
import com.blankj.utilcode.util.LogUtils;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.NetWorkUtils;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignPicEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.WarmTipsEntity;

/**
 * Acts as the view the presenter reports back to, as the surface callback for the camera preview,
 * and as the one click listener shared by every control registered in initEvent.
 */
public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel>
        implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "NewLocalRecord";
    /**
     * Chosen by dispatchCheckType: true for check type "11" and false for "12". onAuthIDCardFail
     * reads it to retry authIDCard with the same aiType, "1" or "2", so the retry compares the
     * same kind of card.
     */
    private boolean isIDCard = false;
    /**
     * Requested together in surfaceCreated on Android 6.0 and later under RCODE_MIC; a denial of
     * any single one of them opens the settings dialog from onRequestPermissionsResult.
     */
    private String[] permissions_mic = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Request code that ties the permission request made in surfaceCreated to its answer in
     * onRequestPermissionsResult.
     */
    private static final int RCODE_MIC = 222;
    /**
     * Request code for the screen-capture consent screen opened in startRecord; onActivityResult
     * only starts the countdown for this code.
     */
    private static final int RECORD_SCREEN = 8888;
    /**
     * Lists the per-point check results; it only receives mTalkList when nextStep opens the result
     * screen after the last point.
     */
    private LocalTalkResultAdapter adapter;
    /**
     * Full display size in pixels from getScreenSize; speakTalkContent halves it for the small
     * preview and nextStep animates back to it.
     */
    int mRealSizeWidth;
    int mRealSizeHeight;
    /**
     * True while the talk panel is hidden by the show/hide toggle; each click updates the panel
     * first and then flips this value.
     */
    private boolean mIsFullScreen = false;
    /**
     * Copied from the first talk point in initData; getCanSpeak needs it to be "Y" before anything
     * is read aloud.
     */
    private String mBroadCaseFlag = "N";
    /**
     * Record number from the first talk point; it names both the video folder and the mp4 file,
     * and the countdown refuses to start recording while it is empty.
     */
    private String mRecordNo = "";
    /**
     * getCanAiCheck and selfIntroduceFace only run checks when this holds "Y".
     */
    private String mAiCheckFlag = "N"; // 标识录制AI检查可否通过

    /**
     * When this is "Y", jumpOnSuccess shows the redo-current-point button after a point fails its
     * check.
     */
    private String mIsReform = "N";     // 是否重录
    /**
     * Talk point now on screen, set by speakTalkContent; every recognizer and presenter callback
     * writes its result, description and attempt count into this object.
     */
    private NewLocalWordEntity mCurrentEntity;
    private List<NewLocalWordEntity> mTalkList;
    /**
     * Stays -1 until the countdown sets it to 0 for the first point; afterwards it is the position
     * of mCurrentEntity in mTalkList and the start of each search for the next unpassed point.
     */
    private int mCurrentIndex = -1;
    /**
     * Indexes the file list for type "8", the policy titles for type "3" and the QR list for type
     * "7"; each of those flows sets it to 0 before its first item.
     */
    private int mCheckIndex = 0;  // 当前检查到的index

    private DialogUtil mDialogUtil;
    /**
     * Shown during the environment check, while stopping and while the finish is reported; each of
     * those paths dismisses it when its result arrives.
     */
    private Dialog loadingDialog;
    /**
     * Set while the in-frame face check runs or waits to retry; the next-step and redo buttons
     * refuse to act while it is true.
     */
    private boolean isFaceRecognizing = false;
    /**
     * Set while a point-specific check runs, and for the first second after recording starts;
     * stopRecognize clears it when a check finishes.
     */
    private boolean isNormalRecognizing = false;
    private Dialog mPermissionDialog;
    /**
     * Becomes true only after the server accepts the finished recording; the close button then
     * leaves without the confirmation dialog.
     */
    private boolean isSaved = false;


    /**
     * Filled with local time when recording starts and replaced by the server time if
     * onServerTimeSuccess returns one; saveVideoInfo and checkVideoPlay parse it with TimeUtils.
     */
    private String mStartRecordTime = "";
    /**
     * Derived in checkVideoPlay as the start time plus the chronometer's elapsed seconds.
     */
    private String mEndRecordTime = "";
    private LocalRecordCameraHelper mCameraHelper;
    /**
     * Web dialog showing the signing page of a type "9" point; the signature-state callbacks
     * dismiss it before moving on.
     */
    private Dialog mWebdialog;
    private Dialog dialog_recognize;
    private String mBusiNo = "";
    private String mRecordType = "";
    private String mSubRecordType = "";
    /**
     * Both load flags are reset by loadFileUrl before each page load; a file only counts as read
     * when its load finished without an error.
     */
    private boolean isWebViewloadError = false;
    private boolean isWebViewloadFinish = false;
    /**
     * Result of the last face comparison; an ID-card success in onAuthIDCardSuccess only passes
     * the point while this is true. speakTalkContent clears it at the start of each point.
     */
    private boolean authFaceSuccess = false;
    private AVRecogniseManager mRecognizeManager;
    private Dialog closeDialog;
    private Dialog retryDialog;
    private Dialog hintDialog;
    private Dialog recognizeSuccessDialog;
    private Dialog recognizeFailDialog;
    private Dialog readFileDialog;
    /**
     * Set while the signature state is being polled; nextStep refuses to move on while it is true.
     */
    private boolean isQueryRunning = false;
    /**
     * Set by every onStop; the next onResume then shows the interruption dialog, and closing it
     * ends the session as cancelled.
     */
    private boolean jumpToOtherApp = false;

    /**
     * Running log of the camera-or-screen choice per point, appended in speakTalkContent and sent
     * inside the damage report built by getDamageLog.
     */
    private String useCameraList = "";
    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;

    /**
     * Size of the finished mp4, measured in checkRecordedVideo and sent as text to recordFinish.
     */
    private long fileSize;
    TextView tvBitrate;

    /**
     * Speed extra from the intent; "0" turns off narration and AI checks, and makes the end of the
     * list stop recording at once instead of showing results.
     */
    private String mSpeed;
    private ImageView refresh_img;

    private EnvDetectAdapter envDetectAdapter;
    LinearLayout word_operation_ll;
    private LocateUtil mLocateUtil;
    private LocationManager lm;
    ImageView circleImg;
    ImageView rectangleImg;

    private AnimationUtil mAnimationUtil;
    LinearLayout hint_text_ll;
    TextView hint_text_tv1;
    TextView hint_text_tv2;
    TextView hint_text_tv3;
    private TextView hint2;
    View view_1;
    Button btn_new;
    /**
     * Talk list as received in the intent; initData converts it into mTalkList.
     */
    private NewContractTalkListEntity mOriginTalkList;


    private String mFrom;  // 来源
    /**
     * Trial extra; any value other than "0" makes checkRecordedVideo delete the recorded file and
     * finish with OK instead of saving it.
     */
    private String mTrialList;
    private String mTrialFlag;
    private String checkType;
    private MediaProjectionManager mProjectionManager;
    /**
     * Drives the on-screen clock set up in startCountDate; onDestroy cancels it.
     */
    private Timer timer;

    Button btnNextStepNewLocalRecord;
    Button btnNextStepSmallNewLocalRecord;
    Button btnOverNewLocalRecord;
    Button btnReadSmallNewLocalRecord;
    Button btnReformCurrentNewLocalRecord;
    Button btnReformNewLocalRecord;
    Button btnRetrySmallNewLocalRecord;
    LinearLayout btnStartRecordNewLocalRecord;
    FrameLayout flTalkListNewLocalRecord;
    ImageView ivAuthFaceLeftNewLocalRecord;
    ImageView ivAuthFaceRightNewLocalRecord;
    ImageView ivCloseNewLocalRecord;
    ImageView ivOcrNewLocalRecord;
    ImageView ivSignSmallNewLocalRecord;
    ImageView ivSwitchCameraNewLocalRecord;
    ImageView ivTalkSignNewLocalRecord;
    LinearLayout llAuthFaceParentNewLocalRecord;
    RelativeLayout llCheckResultNewLocalRecord;
    LinearLayout llNewLocalRecord;
    LinearLayout llNoticeNewLocalRecord;
    LinearLayout llSmallLocalRecord;
    LinearLayout llTalkListNewLocalRecord;
    RelativeLayout llTalkVisibleNewLocalRecord;
    LinearLayout llWarmTips;
    LinearLayout llWebViewNewLocalRecord;
    ScrollView recordScllw;
    RelativeLayout rlRealSize;
    RecyclerView rvTalkResultNewLocalRecord;
    SurfaceView svNewLocalRecord;
    TextView tvAddressNewLocalRecord;
    TextView tvCountDownNewLocalRecord;
    TextView tvCountDownNewLocalRecord2;
    TextView tvCountDownNewLocalRecords;
    Chronometer tvRecordTimeNewLocalRecord;
    TextView tvRecordTimesNewLocalRecord;
    TextView tvSameBoxNewLocalRecord;
    TextView tvSameBoxNewLocalRecord2;
    TextView tvScreenTipsNewLocalRecord;
    TextView tvTalkContentNewLocalRecord;
    TextView tvTalkContentSmallNewLocalRecord;
    TextView tvTalkTitleNewLocalRecord;
    TextView tvTalkTitleSmallNewLocalRecord;
    TextView tvTalkVisibleNewLocalRecord;
    TextView tvWaterTime;
    TextView tv_authFaceLeft_newLocalRecord;
    TextView tv_authFaceRight_newLocalRecord;
    TextView tv_ocr_newLocalRecord;
    WebView wvRiskNewLocalRecord;
    private ScrollWebView wvSmallNewLocalRecord;


    /**
     * Handles the speech helper's messages and hosts every delayed step of this activity. It holds
     * the activity only weakly, so a queued message does not keep a closed activity in memory, and
     * messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        //对当前对象进行弱引用
        private final WeakReference<NewLocalRecord> mActivity;

        public MyHandler(NewLocalRecord activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewLocalRecord activity = mActivity.get();
            if (activity != null) {
                // 0, 1 and 2 are the start, done and error notices from the speech helper
                // registered in initData; any other value is ignored.
                switch (msg.what) {
                    case 0: {
                        activity.speakStart();
                        Log.d("qaz", "123----start" );
                    }
                    break;
                    case 1: {
                        activity.speakDone();
                        Log.d("qaz", "123----done" );
                    }
                    break;
                    case 2:
                        activity.speakError();
                        Log.d("qaz", "123----error" );

                        break;
                }
            }
        }
    }

    /**
     * Every delayed step of the session is posted here, so removeCallbacksAndMessages in onDestroy
     * cancels all pending retries and transitions at once.
     */
    private final MyHandler mHandler = new MyHandler(this);


    /**
     * Static, so the last located address is shared by all instances and keeps its value after the
     * activity ends; recordFinish sends it with the finished video.
     */
    private static String mAddress = "";

    /**
     * Byte count and time of the previous getNetSpeed call, used as the baseline for the next one.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * 0 means the visible countdown before the first face capture of a type "1" point may still
     * run; authFace sets it to 1 and nextStep resets it for the next point.
     */
    private int timeType = 0;
    /**
     * Set to 1 by the reform button, which switches point titles to count only the failed points.
     */
    private int clickAbarbeitung = 0;
    /**
     * Number of failed points found when the reform button was pressed, and the running position
     * among them; both are zeroed when the result screen opens.
     */
    private int abarbeitungSize = 0;
    private int abarbeitungNum = 0;

    /**
     * Player used only to check that the saved mp4 can be opened; onDestroy releases it.
     */
    StandardGSYVideoPlayer player = null;

    /**
     * 网络速度
     */
    public String getNetSpeed(Context context) {
        // Computes kilobytes per second received since the previous call: the rise in the counter
        // times 1000, divided by the elapsed milliseconds. For example 2048 KB more over 2000 ms
        // gives "1024 kb/s". The first call measures against a zero baseline.
        long totalRxBytes;
        // Support is probed with this app's own uid counter, but the value read on success is the
        // device-wide total; an unsupported counter reads as 0.
        if (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
            totalRxBytes = 0;
        } else {
            totalRxBytes = TrafficStats.getTotalRxBytes() / 1024;//转为KB
        }
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        // The baseline moves forward on every call, so each result covers only the interval since
        // the previous call.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;
        String str = String.valueOf(speed) + " kb/s";
        Log.i("xuzhiq", "current net speed  = " + str);
        return str;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash handling is set up first, and the screen is kept on so the display timeout does
        // not switch it off during a long recording.
        CrashHandler.getInstance().init(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MediaMuxerThread.setRecord(true);// 只要进入Activity就开启录屏
        // jumpToOtherApp is only set by onStop, so this dialog appears when the activity comes
        // back after being hidden, and confirming it ends the session as cancelled.
        if(jumpToOtherApp){
            new DialogUtil(NewLocalRecord.this).oneMessageOneAcrossButtonDialog("检测到您有切屏操作，本次录制中断，请重新录制", "确定", dialog -> finishAfterJumpDialog(dialog)).show();

        }

    }

    private void finishAfterJumpDialog(Dialog dialog) {
        dialog.dismiss();
        finishWithCanceled();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaMuxerThread.setRecord(false);// 只要离开Activity就停止录屏
        // Releasing the speech helper here stops narration whenever the activity is hidden.
        mLocalRecordSpeakHelperXF.release();
        jumpToOtherApp = true;
    }

    /**
     * Six-second countdown started from onActivityResult once screen capture is granted; ticks
     * show whole seconds left, so 5999 ms shows 5, then 4 down to 1.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time;
            time = String.valueOf((int) (millisUntilFinished / 1000));
            Log.d("wwer", "kaishi");

            tvCountDownNewLocalRecord.setText(time);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the environment panel gives way to the talk panel and
            // recording begins under mRecordNo.
            hideEnvLayout();
            Log.d("wwer", "kaishifinish");
            tvCountDownNewLocalRecord.setVisibility(View.GONE);
            llNoticeNewLocalRecord.setVisibility(View.GONE);
            llTalkListNewLocalRecord.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(mRecordNo)) {
                ToastUtil.showShort(mContext, "视频流水号为空");
                return;
            }

            // Local time is stored first as a fallback; getServerTime may replace it through
            // onServerTimeSuccess.
            mStartRecordTime = StringUtil.getStringTime3(new Date());
            mPresenter.getServerTime();
            mCameraHelper.startRecordLocal(mRecordNo);//开始录制视频

            // The chronometer base is set to now, so getRealTime measures time since recording
            // began; point start and end times are read from it.
            tvRecordTimeNewLocalRecord.setBase(SystemClock.elapsedRealtime());

            // Replaces the chronometer's default text with the HH:mm:ss form from getRealTime.
            tvRecordTimeNewLocalRecord.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    chronometer.setText(getRealTime(chronometer));
                }
            });

            tvRecordTimeNewLocalRecord.start();

            // Blocks the next-step buttons for the one second before the first point is read.
            isNormalRecognizing = true;
            mHandler.postDelayed(()->{
                // 开始播放语音
                isNormalRecognizing = false;
                mCurrentIndex = 0;
                speakTalkContent(mCurrentIndex);
            },1000);

        }
    };

    /**
     * Four-second countdown shown beside the right-hand face frame before a capture; a reading of
     * 0 is shown as 1, so the user sees 3, 2, 1.
     */
    private CountDownTimer mCountDownTimers = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time;
            time = String.valueOf((int) (millisUntilFinished / 1000));
            Log.d("wwer", "kaishi");
            tvCountDownNewLocalRecords.setVisibility(View.VISIBLE);
            if (time.equals("0")){
                time="1";
            }

            tvCountDownNewLocalRecords.setText(time);

        }

        @Override
        public void onFinish() {
            Log.d("wwer", "kaishifinish");
            tvCountDownNewLocalRecords.setVisibility(View.GONE);
        }
    };
    /**
     * Same countdown for the left-hand face frame, started by authFace when the left frame is
     * showing.
     */
    private CountDownTimer mCountDownTimer2 = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time;
            time = String.valueOf((int) (millisUntilFinished / 1000));
            Log.d("wwervalue", time);
            if (time.equals("0")){
                time = "1";
            }
            tvCountDownNewLocalRecord2.setText(time);
        }

        @Override
        public void onFinish() {
            Log.d("wwer", "kaishifinish");
            tvCountDownNewLocalRecord2.setVisibility(View.GONE);
        }
    };

    private CountDownTimer mCountDownTimerjishi = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * OpenCV loader callback; success needs no further work here, and every other status is handed
     * to the base class.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(mContext) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    public void initView() {
        // Uses the OpenCV libraries packaged with the app when initDebug can load them, and
        // otherwise asks the OpenCV manager for version 3.4.6 asynchronously; either way
        // mLoaderCallback hears the outcome.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.4.6", mContext, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        refresh_img = findViewById(R.id.refresh_img);
        word_operation_ll = findViewById(R.id.word_operation_ll);
        ivCloseNewLocalRecord = findViewById(R.id.iv_close_newLocalRecord);
        svNewLocalRecord = findViewById(R.id.sv_newLocalRecord);
        llTalkVisibleNewLocalRecord = findViewById(R.id.ll_talkVisible_newLocalRecord);
        tvTalkVisibleNewLocalRecord = findViewById(R.id.tv_talkVisible_newLocalRecord);
        tvRecordTimeNewLocalRecord = findViewById(R.id.tv_recordTime_newLocalRecord);
        ivSwitchCameraNewLocalRecord = findViewById(R.id.iv_switchCamera_newLocalRecord);

        btnStartRecordNewLocalRecord = findViewById(R.id.btn_startRecord_newLocalRecord);
        llNoticeNewLocalRecord = findViewById(R.id.ll_notice_newLocalRecord);
        tvTalkTitleNewLocalRecord = findViewById(R.id.tv_talkTitle_newLocalRecord);
        tvTalkContentNewLocalRecord = findViewById(R.id.tv_talkContent_newLocalRecord);

        btnNextStepNewLocalRecord = findViewById(R.id.btn_nextStep_newLocalRecord);
        btnReformCurrentNewLocalRecord = findViewById(R.id.btn_reformCurrent_newLocalRecord);
        llTalkListNewLocalRecord = findViewById(R.id.ll_talkList_newLocalRecord);
        llCheckResultNewLocalRecord = findViewById(R.id.ll_checkResult_newLocalRecord);
        flTalkListNewLocalRecord = findViewById(R.id.fl_talkList_newLocalRecord);
        rvTalkResultNewLocalRecord = findViewById(R.id.rv_talkResult_newLocalRecord);

        btnOverNewLocalRecord = findViewById(R.id.btn_over_newLocalRecord);
        btnReformNewLocalRecord = findViewById(R.id.btn_reform_newLocalRecord);
        tvCountDownNewLocalRecord = findViewById(R.id.tv_countdown_newLocalRecord);
        tvCountDownNewLocalRecords = findViewById(R.id.tv_countdown_newLocalRecords);
        tvCountDownNewLocalRecord2 = findViewById(R.id.tv_countdown_newLocalRecord2);
        tvScreenTipsNewLocalRecord = findViewById(R.id.tv_screenTips_newLocalRecord);

        ivOcrNewLocalRecord = findViewById(R.id.iv_ocr_newLocalRecord);
        tv_ocr_newLocalRecord = findViewById(R.id.tv_ocr_newLocalRecord);
        llAuthFaceParentNewLocalRecord = findViewById(R.id.ll_authFaceParent_newLocalRecord);
        ivAuthFaceLeftNewLocalRecord = findViewById(R.id.iv_authFaceLeft_newLocalRecord);
        tv_authFaceLeft_newLocalRecord = findViewById(R.id.tv_authFaceLeft_newLocalRecord);
        ivAuthFaceRightNewLocalRecord = findViewById(R.id.iv_authFaceRight_newLocalRecord);
        tv_authFaceRight_newLocalRecord = findViewById(R.id.tv_authFaceRight_newLocalRecord);

        tvRecordTimesNewLocalRecord = findViewById(R.id.tv_recordTimes_newLocalRecord);

        llSmallLocalRecord = findViewById(R.id.ll_smallLocalRecord);
        llNewLocalRecord = findViewById(R.id.ll_newLocalRecord);
        tvTalkTitleSmallNewLocalRecord = findViewById(R.id.tv_talkTitleSmall_newLocalRecord);
        tvTalkContentSmallNewLocalRecord = findViewById(R.id.tv_talkContentSmall_newLocalRecord);
        btnNextStepSmallNewLocalRecord = findViewById(R.id.btn_nextStepSmall_newLocalRecord);
        llWebViewNewLocalRecord = findViewById(R.id.ll_webView_NewLocalRecord);
        ivSignSmallNewLocalRecord = findViewById(R.id.iv_sign_samll_NewlocalRecord);
        wvRiskNewLocalRecord = findViewById(R.id.wv_risk_NewLocalRecord);
        btnReadSmallNewLocalRecord = findViewById(R.id.btn_read_smallLocalRecord);
        btnRetrySmallNewLocalRecord = findViewById(R.id.btn_retry_smallLocalRecord);
        ivTalkSignNewLocalRecord = findViewById(R.id.iv_talkSign_newLocalRecord);

        recordScllw = findViewById(R.id.record_scllw);
        rlRealSize = findViewById(R.id.rl_realSize);

        llWarmTips = findViewById(R.id.ll_warmTips);
        tvWaterTime = findViewById(R.id.tv_waterTime_newLocalRecord);
        tvAddressNewLocalRecord = findViewById(R.id.tv_address_newLocalRecord);
        tvSameBoxNewLocalRecord = findViewById(R.id.tv_sameBox_newLocalRecord);
        tvSameBoxNewLocalRecord2 = findViewById(R.id.tv_sameBox_newLocalRecord2);

        tvBitrate = findViewById(R.id.tv_bitrate);

        btn_new = findViewById(R.id.btn_new);
        circleImg = findViewById(R.id.circleimg);
        rectangleImg = findViewById(R.id.rectangleimg);
        hint_text_ll= findViewById(R.id.hint_text_ll);
        hint_text_tv3= findViewById(R.id.hint_text_tv3);
        hint2= findViewById(R.id.hint2);
        view_1 = findViewById(R.id.view_1);

        LocalLogUtil.level1logi(this, TAG, "本地语速："+mSpeed);

        // When a navigation bar takes up screen space, its height becomes the right margin of the
        // operation row.
        if (isNavigationBarShow(getWindowManager())) {
            int navigationBarHeight = 0;
            try {
                // 通过反射读取系统导航栏高度
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                // The dimension field holds a resource id, which is then resolved to pixels; on
                // any failure the height stays 0 and so does the margin.
                Object obj = c.newInstance();
                Field field = c.getField("navigation_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                navigationBarHeight = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) word_operation_ll.getLayoutParams();
            // 参数依次为左上右下
            params.setMargins(0,0,navigationBarHeight,0);
        }
    }


    /**
     * 根据类型显示识别遮罩：1 矩形框，2 左侧圆形，3 右侧圆形，4 全部隐藏
     */
    private void recognitionSelect(int type) {
        // Overlays are placed from the display size in pixels. On 2340×1080 at density 3 the
        // rectangle is 864×489 px spanning x 738–1602 and y 296–784; type 2 centres a 360 px
        // circle at x 585, y 540, and type 3 at x 1755.
        WindowManager windowManager = getWindowManager();
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        int rectangleWidth = dip2px(this, 288);
        int rectangleHeight = dip2px(this, 163);
        int radius = dip2px(this, 120);
        if (type == 1) {
            rectangleImg.setVisibility(View.VISIBLE);
            circleImg.setVisibility(View.GONE);
            // 0xb2000000 is black at about 70% opacity (0xb2 of 0xff), centred on the display with
            // the rectangle's bounds.
            rectangleImg.setBackground(new CoverDrawable(new ColorDrawable(0xb2000000),
                    width / 2 - rectangleWidth / 2,
                    height / 2 - rectangleHeight / 2,
                    width / 2 + rectangleWidth / 2,
                    height / 2 + rectangleHeight / 2,
                    8, 8));
        } else if (type == 2) {
            rectangleImg.setVisibility(View.GONE);
            circleImg.setVisibility(View.VISIBLE);
            circleImg.setBackground(new CoverDrawable(new ColorDrawable(0xb2000000), width / 2 / 2, height / 2, radius));
        } else if (type == 3) {
            rectangleImg.setVisibility(View.GONE);
            circleImg.setVisibility(View.VISIBLE);
            circleImg.setBackground(new CoverDrawable(new ColorDrawable(0xb2000000), width / 4 * 3, height / 2, radius));
        } else if (type == 4) {
            rectangleImg.setVisibility(View.GONE);
            circleImg.setVisibility(View.GONE);
        }
    }


    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel; 163 dp at density
        // 1.5 gives 244.5 + 0.5 = 245.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding; 245 px at density 1.5 gives 163.3 + 0.5,
        // truncated to 163.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    private void initEvent() {
        // All these views share this activity's onClick, which dispatches on the view id.
        ivCloseNewLocalRecord.setOnClickListener(this);
        svNewLocalRecord.setOnClickListener(this);
        llTalkVisibleNewLocalRecord.setOnClickListener(this);
        ivSwitchCameraNewLocalRecord.setOnClickListener(this);
        btnStartRecordNewLocalRecord.setOnClickListener(this);
        btnNextStepNewLocalRecord.setOnClickListener(this);
        btnReformCurrentNewLocalRecord.setOnClickListener(this);
        btnOverNewLocalRecord.setOnClickListener(this);
        btnReformNewLocalRecord.setOnClickListener(this);
        btnNextStepSmallNewLocalRecord.setOnClickListener(this);
        ivSignSmallNewLocalRecord.setOnClickListener(this);
        btnReadSmallNewLocalRecord.setOnClickListener(this);
        btnRetrySmallNewLocalRecord.setOnClickListener(this);
        refresh_img.setOnClickListener(this);
        btn_new.setOnClickListener(this);
    }


    private void setWebView() {
        // Configures each fresh ScrollWebView built by loadFileUrl; it runs before loadUrl so the
        // clients below see the whole load.
        wvSmallNewLocalRecord.setWebSetting(wvSmallNewLocalRecord);
        // Mixed http content is never loaded into the file page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvSmallNewLocalRecord.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        wvSmallNewLocalRecord.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At full progress a retry button left from an earlier failure is hidden again,
                // unless this load has itself failed.
                if (newProgress == 100) {
                    Log.d("NewLocalRecord", "onProgressChanged: webView---100%");
                    if (!isWebViewloadError && btnRetrySmallNewLocalRecord.getVisibility() == View.VISIBLE) {
                        btnRetrySmallNewLocalRecord.setVisibility(View.GONE);
                    }
                }
                Log.d("qaz", "" + newProgress);
            }
        });
        wvSmallNewLocalRecord.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("qaz", "started");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // History is cleared so the viewer only holds the current file.
                wvSmallNewLocalRecord.clearHistory();
                Log.d("qaz", "finished");
                isWebViewloadFinish = true;
                // 内容不足一屏时无需滑动，直接视为已阅读
                if (wvSmallNewLocalRecord.getContentHeight() * wvSmallNewLocalRecord.getScale() < 900) {
                    // This branch runs when the scaled content is shorter than 900 px, and then
                    // the file counts as read without scrolling; 600 px at scale 1.5 gives exactly
                    // 900, which is not below the limit and still needs scrolling.
                    LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord",
                            "本地倒计时webViewContentHeight < 800");
                    btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                    // The read result is set on the file at mCheckIndex only when the page loaded
                    // without error.
                    if (mCurrentEntity.getFileOnScreenList() != null
                            && mCurrentEntity.getFileOnScreenList().get(mCheckIndex) != null
                            && !isWebViewloadError) {
                        mCurrentEntity.getFileOnScreenList().get(mCheckIndex).setCheckResult("Y");
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("qaz", "error111");
                // A failed load shows both the read and retry buttons but leaves the file unread,
                // because the load and scroll checks skip marking while this flag is set.
                isWebViewloadError = true;
                btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                btnRetrySmallNewLocalRecord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wvSmallNewLocalRecord.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                // The page is cancelled on any certificate error rather than shown, and is then
                // handled like any other load failure.
                handler.cancel();
                Log.d("qaz", "error222");
                isWebViewloadError = true;
                btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                btnRetrySmallNewLocalRecord.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside the same viewer instead of leaving the app.
                view.loadUrl(url);
                return true;
            }
        });
        wvSmallNewLocalRecord.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Treats the file as read once the bottom of the view is within 50 px of the
                // content end. With content 3000 px and a 1200 px view scrolled by 1760 px, 3000 −
                // 2960 = 40, so the read button appears.
                float webViewContentHeight = wvSmallNewLocalRecord.getContentHeight() * wvSmallNewLocalRecord.getScale();
                float webViewCurrentHeight = wvSmallNewLocalRecord.getHeight() + wvSmallNewLocalRecord.getScrollY();
                Log.d("rrr", "webViewContentHeight=" + webViewContentHeight);
                Log.d("rrr", "webViewCurrentHeight=" + webViewCurrentHeight);
                // 滑动到底部时视为已阅读
                if (webViewContentHeight - webViewCurrentHeight <= 50) {
                    Log.d("rrr", "滑动到了底部");
                    LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord",
                            "本地投屏倒计时滑动底部");
                    btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                    // Marking also needs a finished, error-free load, so scrolling a half-loaded
                    // page does not count.
                    if (isWebViewloadFinish && !isWebViewloadError
                            && mCurrentEntity.getFileOnScreenList() != null
                            && mCurrentEntity.getFileOnScreenList().get(mCheckIndex) != null) {
                        mCurrentEntity.getFileOnScreenList().get(mCheckIndex).setCheckResult("Y");
                    }
                }
            }
        });
    }


    @Override
    public void initData() {
        // Recorder flags are static and shared with the recording classes, so each session resets
        // them: camera on, screen-only off, no picture capture pending.
        MediaMuxerThread.useCamera = true;
        MediaMuxerThread.onlyRecordScreen = false;
        APIContext.resetRecordValue();
        APIContext.onlyRecordScreen = "false";
        MuxerMediaRecorder.shouldCapturePic = false;

        mAnimationUtil = new AnimationUtil(this);
        mDialogUtil = new DialogUtil(this);
        loadingDialog = mDialogUtil.loadingDialog();
        mSpeed = getIntent().getStringExtra("speed");
        mFrom = getIntent().getStringExtra("fromWhere");
        mBusiNo = getIntent().getStringExtra("busiNo");
        mRecordType = getIntent().getStringExtra("recordType");
        mSubRecordType = getIntent().getStringExtra("subRecordType");

        mTrialList = getIntent().getStringExtra("trialList");
        mTrialFlag = getIntent().getStringExtra("trialFlag");
        mOriginTalkList = (NewContractTalkListEntity) getIntent().getSerializableExtra("talkList");
        // The first talk point carries the session-wide flags and the record number; an empty list
        // leaves the field defaults.
        mTalkList = CommonUtils.convertNewLocalWord(mContext, mOriginTalkList);
        if (mTalkList != null && mTalkList.size() > 0) {
            NewLocalWordEntity talkBean = mTalkList.get(0);
            mBroadCaseFlag = talkBean.getBroadcastFlag();
            mRecordNo = talkBean.getRecordNo();
            mAiCheckFlag = talkBean.getAiCheckFlag();
            mIsReform = talkBean.getIsReform();

            String recordTimes = talkBean.getPointQcTimes();
            // A QC count of "0" marks a first recording; any other count is shown in the label,
            // e.g. "2" for the second one.
            if (recordTimes.equals("0")) {
                tvRecordTimesNewLocalRecord.setText("首次录制");
            } else {
                tvRecordTimesNewLocalRecord.setText("第" + recordTimes + "次录制");
            }
        }
        rvTalkResultNewLocalRecord.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalTalkResultAdapter(this);
        rvTalkResultNewLocalRecord.setAdapter(adapter);

        // This activity receives the surface callbacks, and surfaceCreated starts the permission
        // request and the camera.
        SurfaceHolder holderLocal = svNewLocalRecord.getHolder();
        holderLocal.addCallback(this);
        holderLocal.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Screen size is read before any point resizes the preview, so the full-size layout can be
        // restored from it later.
        getScreenSize();
        mCameraHelper = new LocalRecordCameraHelper(this, svNewLocalRecord, holderLocal);
        if (mCameraHelper != null) {
            // Starts with no address; startLocate passes the located address and its length once
            // one arrives.
            mCameraHelper.setAddressBytes(null, 0);
            mRecognizeManager = mCameraHelper.getRecogniseManager();
        }

        startCountDate();
        // Location starts here only if permission is already granted; otherwise
        // onRequestPermissionsResult starts it after a grant.
        if (PermissionUtil.isHasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocate();
        }
        mLocalRecordSpeakHelperXF = LocalRecordSpeakHelperXF.getInstance(this);
        mLocalRecordSpeakHelperXF.setIsReading(false);
        mLocalRecordSpeakHelperXF.setSpeed(mSpeed);
        // Speech start, done and error notices arrive as messages 0, 1 and 2 on mHandler.
        mLocalRecordSpeakHelperXF.setOnLocalSpeakListener(mHandler);
        mLocalRecordSpeakHelperXF.initialGoogleTts();
        setRiskWebview();

        initEvent();

        // The environment check runs last because its callback uses the helpers, the presenter and
        // the speed set above.
        executeEnvDetect();
    }


    private void executeEnvDetect() {
        // The adapter is created once and reused if the check runs again.
        if (envDetectAdapter == null) {
            envDetectAdapter = new EnvDetectAdapter(this, R.id.ll_env_detect);
        }
        showEnvLayout();
        envDetectAdapter.execute()
                // 监听检测完毕回调，可以进行后续操作
                .onFinishCallback((layout) -> {
                    // From Android 6.0 on, camera, microphone and storage must all be granted
                    // before the start-state call; earlier versions go straight to the call.
                    boolean hasCamera = PermissionUtil.isHasPermission(mContext, Manifest.permission.CAMERA);
                    boolean hasMic = PermissionUtil.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO);
                    boolean hasStorage = PermissionUtil.isHasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (hasCamera && hasMic && hasStorage) {
                            String isSelfIntroduceFlag;
                            // The self-introduce flag is "N" when speed is "0" and "Y" otherwise;
                            // both presenter answers to the start-state call lead to startRecord.
                            if (mSpeed.equals("0")) {
                                isSelfIntroduceFlag = "N";
                            } else {
                                isSelfIntroduceFlag = "Y";
                            }
                            mPresenter.getStartStatePort(mBusiNo, mRecordNo, mRecordType, mSubRecordType, "LC", isSelfIntroduceFlag);
                        } else {
                            showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
                        }
                    }else {
                        String isSelfIntroduceFlag;
                        if (mSpeed.equals("0")) {
                            isSelfIntroduceFlag = "N";
                        } else {
                            isSelfIntroduceFlag = "Y";
                        }
                        mPresenter.getStartStatePort(mBusiNo, mRecordNo, mRecordType, mSubRecordType, "LC", isSelfIntroduceFlag);
                    }

                    // The loading dialog covers the warm-tips request, and both tips callbacks
                    // dismiss it.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    mPresenter.getWarmTips();
                });
    }


    private void showEnvLayout() {
        // 显示环境检测
        envDetectAdapter.getLayout().setVisibility(View.VISIBLE);
        // Shows the check panel under the pre-recording title and hides the start, sign and
        // next-step controls until the check ends.
        tvTalkTitleNewLocalRecord.setText("录制前检测");
        llWarmTips.setVisibility(View.GONE);
        llTalkListNewLocalRecord.setVisibility(View.VISIBLE);
        btnStartRecordNewLocalRecord.setVisibility(View.GONE);
        ivTalkSignNewLocalRecord.setVisibility(View.GONE);
        btnNextStepNewLocalRecord.setVisibility(View.GONE);
    }


    private void hideEnvLayout() {
        // 隐藏环境检测
        envDetectAdapter.getLayout().setVisibility(View.GONE);
        // Called when the countdown ends: clears the title and shows the warm tips and the
        // next-step button.
        tvTalkTitleNewLocalRecord.setText("");
        llWarmTips.setVisibility(View.VISIBLE);
        llTalkListNewLocalRecord.setVisibility(View.GONE);
        btnNextStepNewLocalRecord.setVisibility(View.VISIBLE);
    }


    private void setRiskWebview() {
        // Settings for the viewer that shows a type "6" signature page in ongetSignPicSuccess;
        // JavaScript and DOM storage are on and the cache is bypassed.
        wvRiskNewLocalRecord.getSettings().setBuiltInZoomControls(true);
        wvRiskNewLocalRecord.getSettings().setJavaScriptEnabled(true);
        wvRiskNewLocalRecord.getSettings().setDomStorageEnabled(true);
        wvRiskNewLocalRecord.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvRiskNewLocalRecord.getSettings().setLoadsImagesAutomatically(true);
        wvRiskNewLocalRecord.getSettings().setDisplayZoomControls(false);
    }


    @Override
    public int setLayout() {
        // Full-screen flags are set as the layout id is handed back, so the window appears without
        // a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return R.layout.activity_new_local_record;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_newLocalRecord) {//关闭
            // Before the server has accepted the recording, closing asks for confirmation;
            // afterwards it leaves at once.
            if (!isSaved) {
                closePage();
            }else {
                finishWithCanceled();
            }
        } else if (view.getId() == R.id.sv_newLocalRecord) {
            //手动对焦
            if (mCameraHelper != null) {
                // Tapping the preview asks the camera to refocus.
                mCameraHelper.focus();
            }
        } else if (view.getId() == R.id.ll_talkVisible_newLocalRecord) {//显示隐藏话术
            // Toggles the talk panel and sets the label to the action the next tap will perform.
            if (mIsFullScreen) {
                flTalkListNewLocalRecord.setVisibility(View.VISIBLE);
                tvTalkVisibleNewLocalRecord.setText("隐藏话术");
            } else {
                flTalkListNewLocalRecord.setVisibility(View.GONE);
                tvTalkVisibleNewLocalRecord.setText("显示话术");
            }
            mIsFullScreen = !mIsFullScreen;
        } else if (view.getId() == R.id.iv_switchCamera_newLocalRecord) {//切换摄像头
            if (mCameraHelper != null) {
                mCameraHelper.changeCameraDir();
            }
        } else if (view.getId() == R.id.btn_startRecord_newLocalRecord) {//开始录制
            // Same path as the end of the environment check: on Android 6.0 and later all three
            // permissions are needed before the start-state call.
            boolean isHasPermissionCamera = PermissionUtil.isHasPermission(mContext, Manifest.permission.CAMERA);//相机权限
            boolean isHasPermissionMike = PermissionUtil.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO);//麦克风权限
            boolean isHasPermissionFile = PermissionUtil.isHasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isHasPermissionCamera && isHasPermissionMike && isHasPermissionFile) {
                    String flag;
                    if(mSpeed.equals("0")){
                        flag = "N";
                    }else{
                        flag = "Y";
                    }
                    mPresenter.getStartStatePort(mBusiNo, mRecordNo, mRecordType,mSubRecordType,"LC",flag);
                } else {
                    showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
                }
            } else {
                String flag;
                if(mSpeed.equals("0")){
                    flag = "N";
                }else{
                    flag = "Y";
                }
                mPresenter.getStartStatePort(mBusiNo, mRecordNo, mRecordType,mSubRecordType,"LC",flag);
            }
        } else if (view.getId() == R.id.btn_nextStepSmall_newLocalRecord) {// 下一条款
            //如果正在播放或人脸识别，点击不执行操作
            if (mTalkList == null) {
                return;
            }
            // A tap is refused while narration, the in-frame check or a point check runs; the
            // message mentions narration only when narration is on.
            if (mLocalRecordSpeakHelperXF.isReading()||isFaceRecognizing||isNormalRecognizing) {
                if(getCanSpeak()){
                    ToastUtil.showShort(mContext,"正在播报或操作中，请稍后");
                }else{
                    ToastUtil.showShort(mContext,"正在同框检测或操作中，请稍后");
                }
                return;
            }
            // Disabled for one second so a quick double tap cannot skip two points.
            btnNextStepSmallNewLocalRecord.setEnabled(false);
            mHandler.postDelayed(this::enableNextStepSmallButton, 1000);
            nextStepSmall();
        } else if (view.getId() == R.id.btn_nextStep_newLocalRecord) {//下一条款
            // Disabled for three seconds against repeated taps; nextStep(0) still applies its own
            // busy checks.
            btnNextStepNewLocalRecord.setEnabled(false);
            mHandler.postDelayed(this::enableNextStepButton, 3000);
            nextStep(0);
        } else if (view.getId() == R.id.btn_reformCurrent_newLocalRecord) {//整改当前条款
            if (mTalkList == null) {
                return;
            }
            Log.d("qwer",isFaceRecognizing+"-----"+isNormalRecognizing);
            if (mLocalRecordSpeakHelperXF.isReading()||isFaceRecognizing||isNormalRecognizing) {
                ToastUtil.showShort(mContext,"正在播报或识别中，请稍后");
                return;
            }
            // Redo resets the current point's result and attempt count and starts it again from
            // its narration.
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("未检测");
            mCurrentEntity.setCurrentPointAiCheckTimes("0");
            speakTalkContent(mCurrentIndex);
        } else if (view.getId() == R.id.btn_read_smallLocalRecord) {//阅读文件
            if (mCurrentEntity.getFileOnScreenList() != null) {
                int totalSize = mCurrentEntity.getFileOnScreenList().size();
                //判断现在查看的是否已经是最后一张
                if (totalSize - 1 == mCheckIndex) {
                    Log.d("qazx", mCheckIndex + "   " + totalSize);
                    //如果正在播放或人脸识别，点击不执行操作
                    if (mLocalRecordSpeakHelperXF.isReading()||isFaceRecognizing||isNormalRecognizing) {
                        if(getCanSpeak()){
                            ToastUtil.showShort(mContext,"正在播报或操作中，请稍后");
                        }else{
                            ToastUtil.showShort(mContext,"正在同框检测或操作中，请稍后");
                        }
                        return;
                    }
                    // Only on the last file does the button finish the point, through
                    // nextStepSmall, which checks whether every file was read.
                    nextStepSmall();
                } else {
                    // Otherwise the next file is opened and the label tracks its position: with
                    // three files, moving from index 0 to 1 shows the next-item label, and from 1
                    // to 2 the read-complete label.
                    mCheckIndex++;
                    if (totalSize - 1 == mCheckIndex) {
                        btnReadSmallNewLocalRecord.setText("阅读完成");
                    } else {
                        btnReadSmallNewLocalRecord.setText("下一条款");
                    }
                    loadFileUrl();
                }
            }
        } else if (view.getId() == R.id.btn_retry_smallLocalRecord) {//重试
            loadFileUrl();
        } else if (view.getId() == R.id.refresh_img) {//刷新
            // The refresh icon is disabled for three seconds while the file reloads.
            refresh_img.setEnabled(false);
            mHandler.postDelayed(this::enableRefreshButton, 3000);
            loadFileUrl();
        } else if (view.getId() == R.id.btn_over_newLocalRecord) {//结束录制
            // Disabled so stopping cannot be started twice; the finish callbacks re-enable it when
            // saving fails.
            btnOverNewLocalRecord.setEnabled(false);
            stopRecord();
        } else if (view.getId() == R.id.btn_reform_newLocalRecord) {//整改按钮
            LocalLogUtil.level1logi(this, "NewLocalRecord", "本地点击整改按钮mCurrentIndex：");
            // From here on point titles count only the failed points, using abarbeitungSize and
            // abarbeitungNum.
            clickAbarbeitung = 1;
            //显示话术，开始下一轮核检
            llTalkListNewLocalRecord.setVisibility(View.VISIBLE);
            llCheckResultNewLocalRecord.setVisibility(View.GONE);

            String signIdString = "";
            //重置所有核检不通过的条款，重置其同框检测次数
            for (int i = 0; i < mTalkList.size(); i++) {
                // Every failed point is counted and its in-frame attempt count reset; signature
                // ids of failed type "9" points are collected, each followed by a comma.
                if (mTalkList.get(i).getPointAiCheckResult().equals("N")) {
                    abarbeitungSize++;
                    if(mTalkList.get(i).getCheckType().equals("9") && mTalkList.get(i).getSignAirList() != null && mTalkList.get(i).getSignAirList().size() > 0){
                        signIdString +=mTalkList.get(i).getSignAirList().get(0).getSignId()+",";
                    }
                    mTalkList.get(i).setCurrentSameCheckTimes("0");
                }
            }
            // With ids, e.g. "a,b," trimmed to "a,b", the signature state is fetched first and
            // both of its callbacks restart at the first failed point; with none, that restart
            // happens here.
            if(!signIdString.equals("")){
                signIdString = signIdString.substring(0,signIdString.length()-1);
                mPresenter.getSignatureState(signIdString,mBusiNo);
            }else{
                //新的一轮从第一未通过条款开始判断
                mCurrentIndex = CommonUtils.nextNotPassTalkIndex(-1, mTalkList);
                speakTalkContent(mCurrentIndex);
            }
        }
    }


    /**
     * 开启下一条款按钮
     */
    private void enableNextStepSmallButton() {
        btnNextStepSmallNewLocalRecord.setEnabled(true);
    }


    /**
     * 开启下一条款按钮
     */
    private void enableNextStepButton() {
        btnNextStepNewLocalRecord.setEnabled(true);
    }


    private void enableRefreshButton() {
        refresh_img.setEnabled(true);
    }


    /**
     * 根据界面的当前显示，执行下一条款
     *
     * @param types 为0时，正在播报或识别则不执行
     */
    private void nextStep(int types) {
        LocalLogUtil.level1logi(this, "NewLocalRecord", "本地点击下一步按钮：" + mLocalRecordSpeakHelperXF.isReading() + "/" + isFaceRecognizing+"/"+isNormalRecognizing+"/第" + mCurrentIndex + "个节点");

        if (mTalkList == null) {
            return;
        }
        //如果正在播放或人脸识别，点击不执行操作
        if (types == 0) {
            if (mLocalRecordSpeakHelperXF.isReading() || isFaceRecognizing || isNormalRecognizing) {
                if(getCanSpeak()){
                    ToastUtil.showShort(mContext,"正在播报或操作中，请稍后");
                }else{
                    ToastUtil.showShort(mContext,"正在同框检测或操作中，请稍后");
                }
                return;
            }
        }
        // While a signature query is still polling, moving on is refused whatever types is.
        if (isQueryRunning) {
            ToastUtil.showShort(mContext, "未查到结果，请稍后重试");
            return;
        }
        // Clears the in-frame labels, refresh icon and speech hint of the previous point, and
        // re-arms the type "1" face countdown.
        tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
        tvSameBoxNewLocalRecord.setVisibility(View.GONE);
        refresh_img.setVisibility(View.GONE);
        hint_text_tv3.setVisibility(View.GONE);
        timeType = 0;
        //保存当前条款的结束时间
        if (mCurrentEntity != null) {
            // The current point's end time is the chronometer's elapsed time, converted by
            // transFromTime.
            String endTime = CommonUtils.transFromTime(getRealTime(tvRecordTimeNewLocalRecord));
            mCurrentEntity.setPointEndTime(endTime);
            Log.i("未命名未命名", "nextStep: " + endTime);
        }
        //下一条款
        int nextNotPassIndex = CommonUtils.nextNotPassTalkIndex(mCurrentIndex, mTalkList);
        //核检结束，显示核检结果
        if (nextNotPassIndex == -1) {
            // -1 means no point after mCurrentIndex is left unpassed. The camera is used again,
            // and a shrunk preview is animated back to full size with the camera layout restored.
            MediaMuxerThread.useCamera = true;//恢复手机录制
            //如果处于小窗口，先放大预览画面
            if (llSmallLocalRecord.getVisibility() == View.VISIBLE) {
                ValueAnimator animator = mAnimationUtil.surfaceViewChangeBig(mRealSizeWidth, mRealSizeHeight, svNewLocalRecord);
                animator.start();
                llNewLocalRecord.setVisibility(View.VISIBLE);
                llSmallLocalRecord.setVisibility(View.GONE);
                view_1.setVisibility(View.VISIBLE);
                if(mSpeed.equals("0")){
                    tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
                    tvSameBoxNewLocalRecord.setVisibility(View.GONE);
                }else{
                    tvSameBoxNewLocalRecord.setVisibility(View.VISIBLE);
                    tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
                }
                svNewLocalRecord.setZOrderOnTop(true);
                svNewLocalRecord.setZOrderMediaOverlay(true);
            }
            // With narration off, or when the button already reads the end label "结束", recording
            // stops straight away; otherwise the result screen opens.
            if (mSpeed.matches("0") || btnNextStepNewLocalRecord.getText().equals("结束")) {
                btnReformNewLocalRecord.setVisibility(View.GONE);
                btnNextStepNewLocalRecord.setEnabled(false);
                //结束本次录制
                stopRecord();
            } else {
                abarbeitungSize = 0;
                abarbeitungNum = 0;
                btnReformNewLocalRecord.setVisibility(View.VISIBLE);
                //显示核检结果
                llTalkListNewLocalRecord.setVisibility(View.GONE);
                llCheckResultNewLocalRecord.setVisibility(View.VISIBLE);
                //判断所有的条款是否已经通过
                nextNotPassIndex = CommonUtils.nextNotPassTalkIndex(-1, mTalkList);
                boolean isAllPass = nextNotPassIndex == -1;

                //如果全部通过就不显示整改按钮，否则按能否AI核检决定是否显示整改按钮
                if (isAllPass) {
                    btnReformNewLocalRecord.setVisibility(View.GONE);
                } else {
                    if(getCanAiCheck()){
                        btnReformNewLocalRecord.setVisibility(View.VISIBLE);
                    }else{
                        btnReformNewLocalRecord.setVisibility(View.GONE);
                    }
                }
                adapter.setData(mTalkList);
            }
        } else {
            // Otherwise the next unpassed point becomes current and is started.
            mCurrentIndex = nextNotPassIndex;
            speakTalkContent(mCurrentIndex);
        }
    }


    /**
     * 缩小画面 下一步按钮
     */
    private void nextStepSmall() {
        // Type "8" is file reading: the point passes only if every file was marked read; otherwise
        // the user chooses between moving on and going back.
        if (mCurrentEntity.getCheckType() != null && mCurrentEntity.getCheckType().equals("8")) {//阅读类型
            btnNextStepSmallNewLocalRecord.setVisibility(View.GONE);
            if (mCurrentEntity.getFileOnScreenList() != null) {
                //是否有未阅读的文件
                int index = CommonUtils.firstNotPassFileIndex(mCurrentEntity.getFileOnScreenList());
                //未阅读完成
                if (index != -1) {
                    readFileDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("文件未阅读完成，请选择是否继续阅读？", "下一步", "继续阅读", new DialogUtil.TwoButtonListener() {
                        @Override
                        public void onLeftClick() {
                            readFileDialog.dismiss();
                            // Ids of the files that were read are still reported, then the point
                            // is marked failed with the not-finished description before advancing.
                            String idString = CommonUtils.getPassedFileId(mCurrentEntity.getFileOnScreenList());
                            if (!StringUtil.isEmpty(idString)) {
                                mPresenter.postReadFile(idString);
                            }
                            mCurrentEntity.setPointAiCheckResult("N");
                            mCurrentEntity.setPointAiCheckResultDescription("未阅读完成");
                            nextStep(0);
                        }

                        @Override
                        public void onRightClick() {
                            readFileDialog.dismiss();
                            // Going back reopens the first unread file and sets the button label
                            // for its position.
                            mCheckIndex = index;
                            if (mCurrentEntity.getFileOnScreenList().size() - 1 == mCheckIndex) {
                                btnReadSmallNewLocalRecord.setText("阅读完成");
                            } else {
                                btnReadSmallNewLocalRecord.setText("下一条款");
                            }
                            loadFileUrl();
                        }
                    });
                } else {
                    // All files read: the point passes and the read ids are posted before
                    // advancing.
                    mCurrentEntity.setPointAiCheckResult("Y");
                    mCurrentEntity.setPointAiCheckResultDescription("阅读完成");
                    String idString = CommonUtils.getPassedFileId(mCurrentEntity.getFileOnScreenList());
                    if (!StringUtil.isEmpty(idString)) {
                        mPresenter.postReadFile(idString);
                    }
                    nextStep(0);
                }
            }
        } else if (mCurrentEntity.getCheckType() != null && mCurrentEntity.getCheckType().equals("10")) {
            // Type "10" keeps the small next-step button visible; every other type just advances.
            btnNextStepSmallNewLocalRecord.setVisibility(View.VISIBLE);
            nextStep(0);
        } else {
            nextStep(0);
        }
    }


    /**
     * Starts the point at currentIndex: sets its initial result, switches between the full camera
     * and the small screen layout, shows its title and text, reads it aloud or opens its material,
     * and stamps its start time. Callers pass 0 or an index from nextNotPassTalkIndex.
     */
    public void speakTalkContent(int currentIndex) {
        btnReformCurrentNewLocalRecord.setVisibility(View.GONE);

        flTalkListNewLocalRecord.setVisibility(View.VISIBLE);
        tvTalkVisibleNewLocalRecord.setText("隐藏话术");
        ivTalkSignNewLocalRecord.setVisibility(View.GONE);

        mCurrentEntity = mTalkList.get(currentIndex);
        // Type "" or "0" has nothing to check and passes at once; any other type starts as failed
        // with zero attempts.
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
        // Types "8", "9" and "10" record the screen instead of the camera and shrink the preview
        // to half the display size; each choice is appended to useCameraList.
        if(mCurrentEntity != null && (mCurrentEntity.getCheckType().equals("8") || mCurrentEntity.getCheckType().equals("10") || mCurrentEntity.getCheckType().equals("9"))) {
            MediaMuxerThread.useCamera=false;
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
                    // A single file gets the read-complete label at once; longer lists start with
                    // the next-item label.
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
                if(mCurrentEntity.getSignAirList() != null && mCurrentEntity.getSignAirList().size() > 0 && mCurrentEntity.getSignAirList().get(0) != null){
                    // Type "10" fetches the first signature image; ongetSignPicSuccess decides
                    // between showing a web page and a bitmap.
                    mPresenter.getSignImage(mCurrentEntity.getSignAirList().get(0).getSignId());
                }
            }
        } else {
            MediaMuxerThread.useCamera=true;
            useCameraList=useCameraList+"index:"+currentIndex+"useCamera:"+true;
            // Other types switch back to the camera and restore the full-size preview if it was
            // shrunk.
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

        // With narration off, speakStart never fires, so the in-frame face check starts here
        // instead.
        if (mSpeed.equals("0")) {
            selfIntroduceFace();
        }
        if (mTalkList != null) {
            // On the last unpassed point the labels change: to viewing the QC result when
            // narration is on, or to the end label plus the reform button when it is off.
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

                authFaceSuccess = false;

                mCurrentEntity = mTalkList.get(currentIndex);

                int size = mTalkList.size();
                String pointTitle;
                // In a reform round the title counts failed points, "1/3" then "2/3"; otherwise it
                // is position over total, so index 2 of 10 gives "3/10", followed by the point
                // name.
                if (clickAbarbeitung == 1) {
                    abarbeitungNum += 1;
                    pointTitle = abarbeitungNum + "/" + abarbeitungSize +mCurrentEntity.getPointName();
                    tvTalkTitleNewLocalRecord.setText(pointTitle);
                    tvTalkTitleSmallNewLocalRecord.setText(pointTitle);


                } else {
                    pointTitle = currentIndex + 1 + "/" + mTalkList.size() +mCurrentEntity.getPointName() ;
                    tvTalkTitleNewLocalRecord.setText(pointTitle);
                    tvTalkTitleSmallNewLocalRecord.setText(pointTitle);

                }
                tvTalkContentNewLocalRecord.setText(mCurrentEntity.getTalkContent());
                tvTalkContentSmallNewLocalRecord.setText(mCurrentEntity.getTalkContent());
                // Posted so the scroll to the top runs after the new text has been laid out.
                recordScllw.post(new Runnable() {
                    @Override
                    public void run() {
                        recordScllw.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                // With narration the text is read aloud and speakDone later starts the check;
                // files and the signing page are opened while it is read.
                if (getCanSpeak()) {
                    Log.i("播报", "speakTalkContent: " + getCanSpeak());
                    mLocalRecordSpeakHelperXF.startSpeak(mCurrentEntity.getTalkContent());
                    if (mCurrentEntity.getCheckType().equals("8")) {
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

                    // Without narration, files load at once and a signing page is opened with its
                    // state query started immediately, since no speakDone will follow.
                    if (mCurrentEntity.getCheckType().equals("8")) {
                        mCheckIndex = 0;
                        loadFileUrl();
                        Log.i("播报", "speakTalkContent1: " + getCanSpeak());
                    } else if (mCurrentEntity.getCheckType().equals("9")) {
                        Log.i("播报", "speakTalkContent2: " + getCanSpeak());
                        if (mCurrentEntity.getSignAirList() != null && mCurrentEntity.getSignAirList().size() > 0) {
                            if(StringUtil.isEmpty(mCurrentEntity.getSignAirList().get(0).getSignUrl()))return;

                            String url = mCurrentEntity.getSignAirList().get(0).getSignUrl();
                            if (!StringUtil.isEmpty(url)) {
                                mWebdialog = mDialogUtil.oneWebDialog(url);
                                mWebdialog.show();
                                LocalLogUtil.level1logi(this, "NewLocalRecord", "本地签字地址2：" + url);
                                Log.i("xuxuux", "speakTalkContent: " + url + "&busiNo=" + mBusiNo + "&role=" + Integer.parseInt(mCurrentEntity.getSort()));


                            }

                            querySign();
                        }
                    }
                }

                Log.i("播报", "speakTalkContent3: " + getCanSpeak());
                // The start time is the elapsed-seconds string from transFromTime, forced to "0"
                // for the first point.
                String timeString = CommonUtils.transFromTime(getRealTime(tvRecordTimeNewLocalRecord));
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
        // Runs only with the AI flag "Y" and while the activity is still alive.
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
        // True only when the AI flag is "Y" and narration is allowed.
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
        // True when the broadcast flag is "Y" and speed is not "0"; "Y" with "1" is true, "Y" with
        // "0" is false.
        if (mBroadCaseFlag.equals("Y") && !(mSpeed.equals("0"))) {
            return true;
        } else {
            return false;
        }
    }


    private void closePage() {
        // Any earlier confirmation dialog is dismissed before a new one is built.
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
        }

        closeDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("确定放弃本次录制吗？", "确定", "取消",
                new DialogUtil.TwoButtonListener() {
                    @Override
                    public void onLeftClick() {
                        // Confirming stops local recording first.
                        if (mCameraHelper != null) {
                            mCameraHelper.stopRecordLocal();
                        }
                        //录制中将录制删除
                        if (tvCountDownNewLocalRecord.getText().toString().equals("0")) {
                            String videoFolderPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath()
                                    + File.separator + "localRecordPath" + File.separator + mRecordNo;
                            CommonUtils.deleteDirWihtFile(new File(videoFolderPath));
                            //调用取消的受理后的接口
                            String isSelfIntroduceFlag;
                            if (mSpeed.equals("0")) {
                                isSelfIntroduceFlag = "N";
                            } else {
                                isSelfIntroduceFlag = "Y";
                            }
                            mPresenter.getBackStatePort(mBusiNo, mRecordNo, mRecordType, mSubRecordType, "LC", isSelfIntroduceFlag);
                            closeDialog.dismiss();
                            finishWithCanceled();

                        } else {
                            closeDialog.dismiss();
                            finishWithCanceled();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        closeDialog.dismiss();
                    }
                });
    }


    /**
     * 实时更新时间
     */
    private void startCountDate() {
        // The timer thread ticks every second after 10 ms; each tick posts to mHandler because the
        // watermark view may only be changed on the main thread.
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


    public String getRealTime(Chronometer chronometer) {
        // Splits the time since the chronometer base into hours, minutes and seconds, each
        // zero-padded to two digits. For 3,725,000 ms: h = 1, m = 125,000 / 60,000 = 2, s = 5,000
        // / 1,000 = 5, giving "01:02:05".
        long time = SystemClock.elapsedRealtime() - chronometer.getBase();

        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / (60000);
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        return hh + ":" + mm + ":" + ss;
    }



    /**
     * 开始录屏
     */
    @SuppressLint("WrongConstant")
    private void startRecord() {
        // The in-frame label starts as detecting, on the warning colour.
        tvSameBoxNewLocalRecord.setText("检测中");
        tvSameBoxNewLocalRecord.setBackgroundResource(R.color.deeporange);
        tvSameBoxNewLocalRecord.setVisibility(View.VISIBLE);
        // 开启录屏
        btnStartRecordNewLocalRecord.setEnabled(false);
        // Asks the user for screen-capture consent; the answer arrives in onActivityResult under
        // RECORD_SCREEN, which then starts the countdown.
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, RECORD_SCREEN);
    }


    /**
     * 结束录屏
     */
    private void stopRecord() {
        // Stopping the on-screen timer fixes the value getRealTime returns, so later reads give
        // the full recording length.
        tvRecordTimeNewLocalRecord.stop();
        // 结束画面录制
        if (mCameraHelper != null) {
            mCameraHelper.stopRecordLocal();
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The file check runs 2 s after stopRecordLocal has been asked to stop.
        mHandler.postDelayed(() -> checkRecordedVideo(), 2000);
    }


    /**
     * 检查保存视频
     */
    private void checkRecordedVideo() {
        // 查寻录制目录
        String videoFolderPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath()
                + File.separator + "localRecordPath" + File.separator + mRecordNo;

        // The expected file is <app dir>/aiRecorder/localRecordPath/<record no>/<record no>.mp4,
        // the same path saveVideoInfo stores.
        String newVideoPath = videoFolderPath + File.separator + mRecordNo + ".mp4";
        File newFile = new File(newVideoPath);

        fileSize = CommonUtils.getFileSize(new File(newFile.getAbsolutePath()));
        // In trial mode the file is deleted and the activity finishes with OK; nothing is saved or
        // uploaded.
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
                    uploadBadVideoInfo(true);
                }
            });
        } else {
            // With no file at all, the user is told saving failed and the session ends as
            // cancelled.
            LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord", "本地结束-视频不存在：" + "fileSize=" + fileSize + "/newVideoPath=" + newVideoPath);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mDialogUtil.oneMessageOneAcrossButtonDialog("视频保存失败，请重新录制", "确定",
                    dialog -> {
                        dialog.dismiss();
                        // 回调取消
                        finishWithCanceled();
                    });
        }
    }

    private void checkVideoPlay(String url) {
        try {
            // Plays the local file with GSYVideoPlayer as a test: reaching onPrepared means the
            // file opens, a play error means it is damaged.
            String fileUrl =  "file:/" +url;
            player = findViewById(R.id.checkVideo_player);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(fileUrl)
                    .setCacheWithPlay(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Playback is stopped as soon as the file is prepared.
                            player.getGSYVideoManager().stop();

                            // The end time is the start time plus the elapsed seconds of the
                            // stopped chronometer; 125 seconds adds 125,000 ms.
                            String timeLength = CommonUtils.transFromTime(getRealTime(tvRecordTimeNewLocalRecord));
                            long time = Long.parseLong(timeLength) * 1000;
                            time = TimeUtils.string2Millis(mStartRecordTime) + time;
                            mEndRecordTime = TimeUtils.millis2String(time);
                            // The device report goes out with damage false, then the session is
                            // saved.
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
            // Any exception while building the player is treated as a damaged file.
            uploadBadVideoInfo(true);
        }
    }


    public void uploadBadVideoInfo(boolean isDamage) {
        // Every checked recording is reported with device brand, model and recorder state; only a
        // damaged one also shows the re-record dialog that ends the session.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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


    private String getDamageLog() {
        // Collects recorder state from APIContext and the per-point camera log into one JSON
        // string for the report.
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
        if (requestCode == RECORD_SCREEN) {
            if (resultCode == RESULT_OK) {
                // A null projection returns without starting the countdown.
                MediaProjection mediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    return;
                }
                // The environment panel's next step is disabled, the projection goes to the camera
                // helper, and the six-second countdown begins.
                envDetectAdapter.disableNextStep();
                mCameraHelper.setMediaProjection(mediaProjection);
                tvCountDownNewLocalRecord.setVisibility(View.VISIBLE);
                mCountDownTimer.start();
            } else {
                // Refused consent re-enables the start button so the user can try again.
                btnStartRecordNewLocalRecord.setEnabled(true);

            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (RCODE_MIC == requestCode) {
            boolean isDismiss = false;//判断是否有权限拒绝了
            // A single denial opens the settings dialog; otherwise the camera starts, and location
            // starts too if it was granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDismiss = true;
                }
            }
            if (isDismiss) {
                showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
            } else {   //获取到权限之后初始化相机
                mCameraHelper.initCamera();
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
                // Opens this app's details page in system settings, where permissions can be
                // granted.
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
            // From Android 6.0 the camera starts only after every permission in permissions_mic is
            // granted; earlier versions start it at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.premissionCustomer(this, permissions_mic,
                        RCODE_MIC, new PermissionUtil.PermissionRequestListener() {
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
        // Back is routed through the close button so it gets the same confirmation; the key is
        // always consumed.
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
        // Releases the camera, countdowns, pending handler work, speech, recognizer, location,
        // clock timer, player and environment check; clearing mHandler keeps any delayed check
        // from running after the activity is gone.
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
        mHandler.removeCallbacksAndMessages(null);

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
        // With AI checks on, the in-frame face check starts as narration begins.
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
        // The point's own check starts only after the narration ends.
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
        // Without a recognizer or a current point there is nothing to check.
        if (mRecognizeManager == null || mCurrentEntity == null) {
            isFaceRecognizing = false;
            return;
        }
        try {

            // Tries up to the point's maximum: with max 3 and none used, attempts 1, 2 and 3 run
            // and a fourth call only clears the flag.
            int max = Integer.parseInt(mCurrentEntity.getMaxSameCheckTimes());
            int now = Integer.parseInt(mCurrentEntity.getCurrentSameCheckTimes()) + 1;
            if (now <= max) {

                mRecognizeManager.recognizeFace(new ResultCallBack() {
                    @Override
                    public void onCallback(ResultBean result) {
                        // Passes when the recognizer succeeds and counts at least the expected
                        // number of people; 2 found for 2 expected passes, 1 does not.
                        if (result.getCode() == 0
                                && Integer.parseInt(result.getResultStr()) >= Integer.parseInt(mCurrentEntity.getExpectPersonCount())) {
                            isFaceRecognizing = false;

                            // view_1 is hidden in the small-preview layout, so the result goes to
                            // whichever in-frame label that layout shows.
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

                            // A failed attempt retries after 1.5 s with the next attempt number.
                            mHandler.postDelayed(() -> retryFaceRecognize(), 1500);
                        }
                    }

                    private void retryFaceRecognize() {
                        NewLocalRecord.this.faceRecognize();
                    }
                }, 0L);
            } else {
                isFaceRecognizing = false;
            }

        } catch (Exception e) {
            // A parse failure, such as a non-numeric count, ends the check.
            isFaceRecognizing = false;
            e.printStackTrace();
        }
    }


    private void normalRecognize() {
        if (mRecognizeManager == null || mCurrentEntity == null) {
            return;
        }
        // Stored in checkType so onAuthFaceFail can retry authFace with the same type.
        checkType = mCurrentEntity.getCheckType();

        switch (checkType) {
            // Dispatch by check type: "1" face, "11" and "12" face then ID card, "2" speech at
            // once, "10" speech after 2 s, "3" OCR titles and "7" QR codes from the first item,
            // "9" the signature state; unlisted types do nothing.
            case "1":
                authFace(checkType);
                break;
            case "2":
                isNormalRecognizing = true;
                updateTipsUI();
                vaRRecognnize();
                break;
            case "10":
                ToastUtil.showShort(mContext, "2秒后开始识别");
                isNormalRecognizing = true;
                mHandler.postDelayed(() -> startRecognizing(), 2000);

                break;
            case "3":
                isNormalRecognizing = true;
                mCheckIndex = 0;
                advancePolicyCheck();
                break;
            // Types 4, 5 and 8 have no check at the end of narration.
            case "4":
                break;
            case "5":
                break;
            case "7":
                isNormalRecognizing = true;
                mCheckIndex = 0;
                advanceQrCheck();
                break;
            case "8":
                break;
            case "9":
                // A signature point with an empty URL is not queried.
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
        // Delayed start for type "10": tips first, then speech recognition.
        updateTipsUI();
        vaRRecognnize();
    }


    private void loadFileUrl()
    {
        // The refresh icon is shown for every file load.
        refresh_img.setVisibility(View.VISIBLE);

        LocalLogUtil.level1logi(this, "NewLocalRecord", "本地投屏文件第" + mCurrentIndex + "节点");
        if (mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().size() > 0 && mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().get(mCheckIndex) != null)
        {
            String url = mCurrentEntity.getFileOnScreenList().get(mCheckIndex).getFileUrl();
            // Load flags and buttons are reset so the new file stays unread until it loads and is
            // scrolled.
            isWebViewloadFinish = false;
            isWebViewloadError = false;
            btnReadSmallNewLocalRecord.setVisibility(View.GONE);
            btnRetrySmallNewLocalRecord.setVisibility(View.GONE);
            // A new viewer is built for each file and the old one destroyed, so nothing from the
            // previous page carries over.
            llWebViewNewLocalRecord.removeAllViews();

            if (wvSmallNewLocalRecord != null) {
                wvSmallNewLocalRecord.destroy();
            }
            wvSmallNewLocalRecord = null;
            wvSmallNewLocalRecord = new ScrollWebView(mContext);
            llWebViewNewLocalRecord.addView(wvSmallNewLocalRecord, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setWebView();
            // 强制刷新不使用硬缓存
            wvSmallNewLocalRecord.clearCache(true);
            LocalLogUtil.level1logi(this, "NewLocalRecord", "本地投屏文件url：" + url);
            wvSmallNewLocalRecord.loadUrl(url);
            Log.d("qwer", url);
        }
    }


    /**
     * 静默扫码
     */
    private void fileRecognize()
    {
        if (mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().get(mCheckIndex) != null)
        {
            try
            {
                int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
                int currentCheckTimes = Integer.parseInt(mCurrentEntity.getQrInfos().get(mCheckIndex).getCheckActualTimes()) + 1;
                if (currentCheckTimes <= maxCheckTimes)
                {
                    mRecognizeManager.qrDecoder(new ResultCallBack()
                    {
                        @Override
                        public void onCallback(ResultBean result)
                        {
                            dismissRecognizeDialog();
                            if (result.getCode() == 0)
                            {
                                // 识别成功
                                ScanResultBean resultBean;
                                try
                                {
                                    resultBean = new Gson().fromJson(result.getResultStr(), ScanResultBean.class);
                                } catch (Exception e)
                                {
                                    ToastUtil.showShort(mContext, "二维码结果解析异常");
                                    stopRecognize();
                                    e.printStackTrace();
                                    return;
                                }
                                if (mCurrentEntity.getQrCheckType() == 1 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum()) && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType()) && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode()))
                                {
                                    mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("Y");
                                    mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                    stopRecognize();
                                } else if (mCurrentEntity.getQrCheckType() == 2 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum()) && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode()) && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType()) && resultBean.getRiskCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getRiskCode()))
                                {
                                    mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("Y");
                                    mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                    stopRecognize();
                                } else
                                {
                                    mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("N");
                                    mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                    ToastUtil.reset();
                                    ToastUtil.showToast(mContext, "匹配失败", 200);
                                    mHandler.postDelayed(this::retryQrRecognizeOnMismatch, 1000);
                                }
                            } else
                            {
                                mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("N");
                                mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                ToastUtil.reset();
                                ToastUtil.showToast(mContext, result.getCode() + ":识别失败", 200);
                                mHandler.postDelayed(this::retryQrRecognizeOnError, 1000);
                            }
                        }

                        private void retryQrRecognizeOnMismatch()
                        {
                            qrRecognize();
                        }

                        private void retryQrRecognizeOnError()
                        {
                            qrRecognize();
                        }
                    }, 5000);
                } else
                {
                    stopRecognize();
                }
            } catch (Exception e)
            {
                stopRecognize();
                e.printStackTrace();
            }
        } else
        {
            stopRecognize();
        }
    }


    /**
     * 检测人脸与身份证
     */
    private void authFace(String checkType)
    {
        mCurrentEntity.getIdCardName();
        mCurrentEntity.getIdNO();
        final String idRole = mCurrentEntity.getIdRole();
        // Without both a name and an ID number the check is not started.
        if (StringUtil.isEmpty(mCurrentEntity.getIdCardName()) || StringUtil.isEmpty(mCurrentEntity.getIdNO()))
            return;
        try
        {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            // Attempts continue from the point's current count; once the count would pass the
            // maximum, the flow moves on to the ID card or ends.
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;
            if (currentCheckTimes <= maxCheckTimes)
            {
                isNormalRecognizing = true;
                llAuthFaceParentNewLocalRecord.setVisibility(View.VISIBLE);
                // Role "1" uses the left circle and left countdown; any other role uses the right
                // ones.
                if (!StringUtil.isEmpty(idRole) && idRole.equals("1"))
                {
                    tv_authFaceLeft_newLocalRecord.setText("3秒后请在人脸识别框识别");
                    tv_authFaceLeft_newLocalRecord.setVisibility(View.VISIBLE);
                    ivAuthFaceLeftNewLocalRecord.setVisibility(View.VISIBLE);
                    tvCountDownNewLocalRecord2.setVisibility(View.VISIBLE);
                    tvCountDownNewLocalRecords.setVisibility(View.GONE);
                    ivAuthFaceRightNewLocalRecord.setVisibility(View.GONE);
                    tv_authFaceRight_newLocalRecord.setVisibility(View.GONE);

                    recognitionSelect(2);
                } else
                {
                    recognitionSelect(3);
                    ivAuthFaceLeftNewLocalRecord.setVisibility(View.GONE);
                    tv_authFaceLeft_newLocalRecord.setVisibility(View.GONE);
                    tvCountDownNewLocalRecord2.setVisibility(View.GONE);
                    tvCountDownNewLocalRecords.setVisibility(View.VISIBLE);
                    ivAuthFaceRightNewLocalRecord.setVisibility(View.VISIBLE);
                    tv_authFaceRight_newLocalRecord.setText("3秒后请在人脸识别框识别");
                    tv_authFaceRight_newLocalRecord.setVisibility(View.VISIBLE);
                }
                ivOcrNewLocalRecord.setVisibility(View.GONE);
                tv_ocr_newLocalRecord.setVisibility(View.GONE);

                flTalkListNewLocalRecord.setVisibility(View.GONE);
                tvTalkVisibleNewLocalRecord.setText("显示话术");
                // The visible countdown runs only on the first attempt of a type "1" point; later
                // attempts and other types hide it.
                if (checkType.matches("1") && timeType == 0)
                {
                    timeType = 1;
                    if (ivAuthFaceLeftNewLocalRecord.getVisibility() == View.VISIBLE)
                    {
                        mCountDownTimer2.start();
                    } else
                    {
                        mCountDownTimers.start();
                    }
                } else
                {
                    tvCountDownNewLocalRecord2.setVisibility(View.GONE);
                    tvCountDownNewLocalRecords.setVisibility(View.GONE);
                }
                // Capture starts 3 s later, matching the countdown.
                mHandler.postDelayed(() -> startFaceCapture(idRole, currentCheckTimes), 3000);
            } else
            {
                // Face attempts are used up: continue after 3 s through recognzeFaceOrIdCard.
                recognzeFaceOrIdCard();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            recognzeFaceOrIdCard();
        }
    }


    /**
     * 截取下一帧画面，按角色裁取一半后进行人脸比对
     */
    private void startFaceCapture(String idRole, int currentCheckTimes)
    {
        // The recorder calls this listener with the next frame once shouldCapturePic is set at the
        // end of this method.
        MuxerMediaRecorder.setCaptureListener(new MuxerMediaRecorder.CaptureListener()
        {
            @Override
            public void onCaptureSuccess(Bitmap bitmapAll, Bitmap bitmapPart)
            {
                Bitmap faceBitmap;
                // Keeps half the frame by role: for 1920×1080, role "1" takes x from 960 with
                // width 960, other roles x 0 with width 960.
                if (!StringUtil.isEmpty(idRole) && idRole.equals("1"))
                {
                    faceBitmap = Bitmap.createBitmap(bitmapAll, bitmapAll.getWidth() / 2, 0, bitmapAll.getWidth() / 2, bitmapAll.getHeight());
                } else
                {
                    faceBitmap = Bitmap.createBitmap(bitmapAll, 0, 0, bitmapAll.getWidth() / 2, bitmapAll.getHeight());
                }
                String path = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath() + File.separator + "authFace";
                File filePathFile = new File(path);
                if (!filePathFile.exists())
                {
                    filePathFile.mkdirs();
                }
                // The same face.jpg is replaced each time, written as JPEG at quality 100.
                File currentImage = new File(path + File.separator + "face.jpg");
                try
                {
                    if (currentImage.exists())
                    {
                        currentImage.delete();
                    }
                    currentImage.createNewFile();
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(currentImage)))
                    {
                        faceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                    // A write failure counts as a failed comparison, which retries until attempts
                    // run out.
                    onAuthFaceFail();
                    return;
                }
                String name = mCurrentEntity.getIdCardName();
                String idCardNo = mCurrentEntity.getIdNO();
                String role = mCurrentEntity.getIdRole();
                String faceData = ImgBase64Converter.imgToBase64(path + File.separator + "face.jpg");
                if (!StringUtil.isEmpty(idRole) && idRole.equals("1"))
                {
                    showRecognizeDialog("第" + currentCheckTimes + "次人脸识别中", 1);
                } else
                {
                    showRecognizeDialog("第" + currentCheckTimes + "次人脸识别中", 0);
                }
                // Sent with aiType "0"; the answer arrives in onAuthFaceSuccess or onAuthFaceFail.
                mPresenter.authFace(name, idCardNo, "0", role, mBusiNo, faceData);
            }
        });
        // Arms the capture; the listener above has to be set before this flag.
        MuxerMediaRecorder.shouldCapturePic = true;
    }


    /**
     * 按CheckType分派：11、12 进行证件识别，1 结束识别
     */
    private void recognzeFaceOrIdCard()
    {
        mHandler.postDelayed(this::dispatchCheckType, 3000);
    }


    private void dispatchCheckType()
    {
        // The attempt count restarts so ID-card attempts are counted from 1.
        mCurrentEntity.setCurrentPointAiCheckTimes("0");
        if (mCurrentEntity.getCheckType().equals("11"))
        {
            authIDCard("1");
            isIDCard = true;
        } else if (mCurrentEntity.getCheckType().equals("12"))
        {
            authIDCard("2");
            isIDCard = false;
        } else if (mCurrentEntity.getCheckType().equals("1"))
        {
            stopRecognize();
        }
    }


    /**
     * 身份证识别
     */
    private void authIDCard(String aiType)
    {
        // Needs both a name and an ID number, like authFace.
        if (StringUtil.isEmpty(mCurrentEntity.getIdCardName()) || StringUtil.isEmpty(mCurrentEntity.getIdNO()))
            return;
        try
        {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;
            // Shows the rectangle frame and the tip with a five-second notice, then captures 5 s
            // later; past the maximum, recognition ends.
            if (currentCheckTimes <= maxCheckTimes)
            {
                tv_ocr_newLocalRecord.setVisibility(View.GONE);
                isNormalRecognizing = true;
                tv_ocr_newLocalRecord.setVisibility(View.VISIBLE);
                recognitionSelect(1);
                if (!StringUtil.isEmpty(mCurrentEntity.getScreenTips()))
                {
                    tv_ocr_newLocalRecord.setText(mCurrentEntity.getScreenTips() + " 5秒后识别");
                }
                llAuthFaceParentNewLocalRecord.setVisibility(View.GONE);
                ivOcrNewLocalRecord.setVisibility(View.VISIBLE);
                tv_ocr_newLocalRecord.setVisibility(View.VISIBLE);
                mHandler.postDelayed(() -> startIdCardCapture(aiType), 5000);
            } else
            {
                stopRecognize();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            stopRecognize();
        }
    }


    /**
     * 截取下一帧完整画面进行证件识别
     */
    private void startIdCardCapture(String aiType)
    {
        MuxerMediaRecorder.setCaptureListener(new MuxerMediaRecorder.CaptureListener()
        {
            @Override
            public void onCaptureSuccess(Bitmap bitmapAll, Bitmap bitmapPart)
            {
                String path = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath() + File.separator + "authFace";
                File filePathFile = new File(path);
                if (!filePathFile.exists())
                {
                    filePathFile.mkdirs();
                }
                File currentImage = new File(path + File.separator + "face.jpg");
                try
                {
                    if (currentImage.exists())
                    {
                        currentImage.delete();
                    }
                    currentImage.createNewFile();
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(currentImage)))
                    {
                        // The whole frame is sent, overwriting the same face.jpg the face check
                        // uses.
                        bitmapAll.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                    onAuthIDCardFail();
                    return;
                }
                String name = mCurrentEntity.getIdCardName();
                String idCardNo = mCurrentEntity.getIdNO();
                String idRole = mCurrentEntity.getIdRole();
                showRecognizeDialog("证件识别中", 0);
                String faceData = ImgBase64Converter.imgToBase64(path + File.separator + "face.jpg");
                // The answer arrives in onAuthIDCardSuccess or onAuthIDCardFail.
                mPresenter.authIDCard(name, idCardNo, aiType, idRole, mBusiNo, faceData);
            }
        });
        MuxerMediaRecorder.shouldCapturePic = true;
    }


  public void updateTipsUI() {

    // Shows the tip for the current check type and its overlay; mCheckIndex picks the title or QR
    // item.
    tvScreenTipsNewLocalRecord.setVisibility(View.VISIBLE);

    if (mCurrentEntity.getCheckType().equals("2") || mCurrentEntity.getCheckType().equals("10")) {
      tvScreenTipsNewLocalRecord.setVisibility(View.GONE);

      if (!StringUtil.isEmpty(mCurrentEntity.getScreenTips())) {
        hint_text_ll.setVisibility(View.VISIBLE);

        // 将期望答案高亮插入到提示语的引号中
        String textSource = mCurrentEntity.getScreenTips().substring(0, mCurrentEntity.getScreenTips().indexOf("“")) +
                "</font>“<font color='#F56E00'>" + mCurrentEntity.getExpectedAnswer() + "</font>”" + mCurrentEntity.getScreenTips().substring(mCurrentEntity.getScreenTips().indexOf("或"));

        // For a tip A“x”或B and answer Y, the markup becomes A</font>“<font
        // color='#F56E00'>Y</font>”或B: the text before the first “, the highlighted answer in
        // quotes, then everything from the first 或.
        hint2.setText(Html.fromHtml(textSource));
      }

    } else if (mCurrentEntity.getCheckType().equals("3")) {
      List<NewLocalWordEntity.PolicyTitlesBean> policyList = mCurrentEntity.getPolicyTitles();

      if (policyList != null && policyList.get(mCheckIndex) != null) {
        String screenTitle = policyList.get(mCheckIndex).getExpectedTitle();
        tvScreenTipsNewLocalRecord.setText(screenTitle);
      }

    } else if (mCurrentEntity.getCheckType().equals("7")) { //二维码识别

      List<NewLocalWordEntity.QrInfosBean> qrInfoList = mCurrentEntity.getQrInfos();
      if (qrInfoList != null && qrInfoList.get(mCheckIndex) != null) {
        String screenTips = "";
        // QR check type 1 names the document by QR type code "1", "4" or "5"; type 2 shows the
        // product name; any other code leaves the tip empty.
        if (mCurrentEntity.getQrCheckType() == 1) {
          if (qrInfoList.get(mCheckIndex) != null) {
            switch (qrInfoList.get(mCheckIndex).getQrCodeType()) {
              case "1":
                screenTips = "投保提示书";
                break;
              case "4":
                screenTips = "免责条款";
                break;
              case "5":
                screenTips = "电子投保单";
                break;
            }
          }
        } else if (mCurrentEntity.getQrCheckType() == 2) {
          screenTips = qrInfoList.get(mCheckIndex).getRiskName();
        }
        tvScreenTipsNewLocalRecord.setText(screenTips);
      }

    }

    // Speech checks hide every overlay; all other types show the rectangle and the OCR icon.
    if (mCurrentEntity.getCheckType().equals("2")) { //语音识别
      recognitionSelect(4);
      ivOcrNewLocalRecord.setVisibility(View.GONE);
      tv_ocr_newLocalRecord.setVisibility(View.GONE);
      flTalkListNewLocalRecord.setVisibility(View.GONE);
      tvTalkVisibleNewLocalRecord.setText("隐藏话术");
    } else {
      recognitionSelect(1);
      ivOcrNewLocalRecord.setVisibility(View.VISIBLE);
      tv_ocr_newLocalRecord.setVisibility(View.VISIBLE);
      flTalkListNewLocalRecord.setVisibility(View.GONE);
      tvTalkVisibleNewLocalRecord.setText("显示话术");
    }

  }


  /**
   * 识别结束后的逻辑
   */
  public void stopRecognize() {

    //识别完成后隐藏提示

    recognitionSelect(4);
    // Clears every overlay and tip before deciding what comes next.
    tvScreenTipsNewLocalRecord.setVisibility(View.GONE);
    hint_text_ll.setVisibility(View.GONE);
    ivOcrNewLocalRecord.setVisibility(View.GONE);
    tv_ocr_newLocalRecord.setVisibility(View.GONE);
    llAuthFaceParentNewLocalRecord.setVisibility(View.GONE);


    //多项识别时先识别下一项，全部完成后汇总结果
    if (mCurrentEntity.getCheckType().equals("3")) {
      List<NewLocalWordEntity.PolicyTitlesBean> policyList = mCurrentEntity.getPolicyTitles();
      if (policyList != null && policyList.size() > 0) {
        // Multi-item checks move to the next item after 3 s; with 3 titles, indexes 0 and 1
        // advance and index 2 summarises.
        if (mCheckIndex < policyList.size() - 1) {
          mCheckIndex++;
          mHandler.postDelayed(() -> advancePolicyCheck(), 3000);
        } else {
          // The point passes only if every non-null item is "Y"; its attempt count is the sum of
          // the item attempts, so 1, 2 and 1 give "4".
          boolean pass = true;
          int totalCount = 0;

          for (int i = 0; i < policyList.size(); i++) {
            NewLocalWordEntity.PolicyTitlesBean bean = policyList.get(i);
            if (bean == null) {
              continue;
            }

            if (!bean.getCheckResult().equals("Y")) {
              pass = false;
            }

            try {
              totalCount += Integer.parseInt(bean.getCheckActualTimes());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          mCurrentEntity.setCurrentPointAiCheckTimes(totalCount + "");
          if (pass) {
            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("匹配成功");
          } else {
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("匹配失败");
          }

          isNormalRecognizing = false;

          jumpOnSuccess();
        }
      }
    } else if (mCurrentEntity.getCheckType().equals("7")) {
      List<NewLocalWordEntity.QrInfosBean> qrInfoList = mCurrentEntity.getQrInfos();
      if (qrInfoList != null && qrInfoList.size() > 0) {
        if (mCheckIndex < qrInfoList.size() - 1) {
          mCheckIndex++;
          mHandler.postDelayed(() -> advanceQrCheck(), 3000);
        } else {
          boolean pass = true;
          int totalCount = 0;

          for (int i = 0; i < qrInfoList.size(); i++) {
            NewLocalWordEntity.QrInfosBean bean = qrInfoList.get(i);
            if (bean == null) {
              continue;
            }

            if (!bean.getCheckResult().equals("Y")) {
              pass = false;
            }

            try {
              totalCount += Integer.parseInt(bean.getCheckActualTimes());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          mCurrentEntity.setCurrentPointAiCheckTimes(totalCount + "");
          if (pass) {
            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("匹配成功");
          } else {
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("匹配失败");
          }

          isNormalRecognizing = false;

          jumpOnSuccess();
        }
      }
    } else {
      // Single checks have already written their result, so only the flag is cleared before the
      // result dialog.
      isNormalRecognizing = false;

      jumpOnSuccess();
    }
  }


  private void advancePolicyCheck() {
    // Refreshes the tip for the current item before OCR starts on it.
    updateTipsUI();
    ptRRecognize();
  }


  private void advanceQrCheck() {
    // Refreshes the tip for the current QR item before decoding starts.
    updateTipsUI();
    qrRecognize();
  }


  /**
   * 识别结束后的ui和逻辑
   */
  public void jumpOnSuccess() {
    // Shows the talk panel again and a one-second result dialog.
    flTalkListNewLocalRecord.setVisibility(View.VISIBLE);
    tvTalkVisibleNewLocalRecord.setText("隐藏话术");
    Log.i("质检", "jumpOnSuccess: " + mCurrentEntity.getPointAiCheckResult());
    // A failed point offers redoing itself only when mIsReform is "Y".
    if (!mCurrentEntity.getPointAiCheckResult().equals("Y")) {
      if (mIsReform.equals("Y")) {
        btnReformCurrentNewLocalRecord.setVisibility(View.VISIBLE);
      } else {
        btnReformCurrentNewLocalRecord.setVisibility(View.GONE);
      }
    } else {
      btnReformCurrentNewLocalRecord.setVisibility(View.GONE);
    }

    if (mCurrentEntity.getPointAiCheckResult().equals("Y")) {
      if (mCurrentEntity.getCheckType().equals("2")) {
        recognizeSuccessDialog = mDialogUtil.recognizeResultDialog(true, "语音识别成功");
      } else {
        recognizeSuccessDialog = mDialogUtil.recognizeResultDialog(true, "认证成功");
      }
      if (!isFinishing()) {
        recognizeSuccessDialog.show();
      }

      // After a success the dialog closes after 1 s and, if the point's jump flag is "1", the next
      // point starts; a failure stays on this point.
      mHandler.postDelayed(() -> dismissSuccessDialogAndNext(), 1 * 1000);
    } else {
      if (mCurrentEntity.getCheckType().equals("2")) {
        recognizeFailDialog = mDialogUtil.recognizeResultDialog(false, "语音识别失败");
      } else {
        recognizeFailDialog = mDialogUtil.recognizeResultDialog(false, "认证失败");
      }
      if (!isFinishing()) {
        recognizeFailDialog.show();
      }

      mHandler.postDelayed(() -> dismissFailDialog(), 1 * 1000);
    }
  }


  private void dismissSuccessDialogAndNext() {
    if (recognizeSuccessDialog != null && recognizeSuccessDialog.isShowing()) {
      recognizeSuccessDialog.dismiss();
    }

    if (mCurrentEntity.getJumpOnSuccess().equals("1")) {
      nextStep(0);
    }
  }


  private void dismissFailDialog() {
    if (recognizeFailDialog != null && recognizeFailDialog.isShowing()) {
      recognizeFailDialog.dismiss();
    }
  }


  private void showRecognizeDialog(String custom, int isWhite) {
    // Only one progress dialog is shown at a time; the previous one is closed first.
    dismissRecognizeDialog();
    Dialog dialog = mDialogUtil.recognizeDialog(custom, isWhite);
    dialog_recognize = dialog;
    if (dialog != null && !dialog.isShowing()) {
      dialog_recognize.show();
    }
  }


  /**
   * 隐藏认证中的 dialog
   */
  private void dismissRecognizeDialog() {
    // The reference is cleared only when the dialog was showing.
    if (dialog_recognize != null && dialog_recognize.isShowing()) {
      dialog_recognize.dismiss();
      dialog_recognize = null;
    }
  }


  private void vaRRecognnize() {
    try {
      // Uses the same attempt counter as authFace: with max 2 and count 0, attempts 1 and 2 run,
      // then recognition ends.
      int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
      int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;

      if (currentCheckTimes <= maxCheckTimes) {
        showRecognizeDialog("第" + currentCheckTimes + "次语音识别中", 0);

        mRecognizeManager.recognizeSpeech(new ResultCallBack() {
          @Override
          public void onCallback(ResultBean resultBean) {

            dismissRecognizeDialog();
            if (resultBean.getCode() == 0) {
              // The recognised text must equal the expected answer exactly; otherwise it is shown
              // and the check retries after 1 s.
              if (mCurrentEntity.getExpectedAnswer().equals(resultBean.getResultStr())) {

                mCurrentEntity.setPointAiCheckResult("Y");
                mCurrentEntity.setPointAiCheckResultDescription(resultBean.getResultStr());
                mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                hint_text_tv3.setVisibility(View.GONE);
                stopRecognize();

              } else {
                hint_text_tv3.setVisibility(View.VISIBLE);
                hint_text_tv3.setText("识别到：" + resultBean.getResultStr());

                mCurrentEntity.setPointAiCheckResult("N");
                mCurrentEntity.setPointAiCheckResultDescription(resultBean.getResultStr());
                mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                ToastUtil.reset();

                mHandler.postDelayed(() ->
                        retrySpeech(), 1 * 1000);
              }
            } else if (resultBean.getCode() == ResultCode.ERROR_INTERNET_FAILED) {

              mCurrentEntity.setPointAiCheckResult("N");
              mCurrentEntity.setPointAiCheckResultDescription("网络请求错误");
              mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");

              ToastUtil.reset();
              ToastUtil.showToast(mContext, "网络请求错误", 200);
              mHandler.postDelayed(() -> retrySpeechAfterNetworkError(), 1 * 1000);

            } else {
              mCurrentEntity.setPointAiCheckResult("N");
              mCurrentEntity.setPointAiCheckResultDescription("识别出错");
              mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
              ToastUtil.reset();

              ToastUtil.showToast(mContext, resultBean.getCode() + ":识别出错再来一次", 200);
              mHandler.postDelayed(() -> retrySpeechAfterError(), 1 * 1000);
            }
          }

          private void retrySpeech() {
            vaRRecognnize();
          }

          private void retrySpeechAfterNetworkError() {
            vaRRecognnize();
          }

          private void retrySpeechAfterError() {
            vaRRecognnize();
          }
        }, 3000);
      } else {
        hint_text_tv3.setVisibility(View.GONE);
        dismissRecognizeDialog();
        stopRecognize();
      }
    } catch (Exception e) {
      dismissRecognizeDialog();
      stopRecognize();
      e.printStackTrace();
    }
  }


  /**
   * 进行身份证的识别(验证身份证号是否与系统一致)
   */
  private void idRRecognize() {
    // With either value empty there is nothing to compare, so recognition ends at once.
    if (StringUtil.isEmpty(mCurrentEntity.getIdCardName()) || StringUtil.isEmpty(mCurrentEntity.getIdNO())) {
      stopRecognize();
      return;
    }

    try {
      int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
      int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;
      if (currentCheckTimes <= maxCheckTimes) {
        showRecognizeDialog("身份证识别中", 0);

        mRecognizeManager.recognizeIDCard(new ResultCallBack() {
          @Override
          public void onCallback(ResultBean resultBean) {
            dismissRecognizeDialog();
            if (resultBean.getCode() == 0) {
              if (resultBean.getResult().toString().contains(mCurrentEntity.getIdNO())) {
                mCurrentEntity.setPointAiCheckResult("Y");
                mCurrentEntity.setPointAiCheckResultDescription("匹配成功");
                mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");

                stopRecognize();
              } else {
                LogUtils.i("身份证号", resultBean.getResult().toString());

                mCurrentEntity.setPointAiCheckResult("N");
                mCurrentEntity.setPointAiCheckResultDescription("匹配失败");
                mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                ToastUtil.reset();
                ToastUtil.showToast(mContext, "身份证号识别结果与系统不一致", 200);

                mHandler.postDelayed(() ->
                        retryIdRecognize(), 1 * 1000);
              }
            } else {
              mCurrentEntity.setPointAiCheckResult("N");
              mCurrentEntity.setPointAiCheckResultDescription("识别失败");
              mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");

              ToastUtil.reset();
              ToastUtil.showToast(mContext, resultBean.getCode() + ":识别失败", 200);

              mHandler.postDelayed(() -> retryIdRecognizeAfterError(), 1 * 1000);
            }
          }

          private void retryIdRecognize() {
            idRRecognize();
          }

          private void retryIdRecognizeAfterError() {
            idRRecognize();
          }
        }, 5000);
      } else {
        dismissRecognizeDialog();
        stopRecognize();
      }
    } catch (Exception e) {
      dismissRecognizeDialog();
      stopRecognize();
      e.printStackTrace();
    }
  }


    /**
     * 展业证识别，失败后延时重试，直到达到最大校验次数
     */
    private void outreachCardRecognize() {
        String name = mCurrentEntity.getIdCardName();
        String idNo = mCurrentEntity.getIdNO();
        // Without a name or ID number, recognition ends before any dialog is shown.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(idNo)) {
            stopRecognize();
            return;
        }
        try {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes());
            currentCheckTimes++;
            if (currentCheckTimes > maxCheckTimes) {
                dismissRecognizeDialog();
                stopRecognize();
                return;
            }
            showRecognizeDialog("展业证识别中", 0);
            isNormalRecognizing = true;
            tv_ocr_newLocalRecord.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mCurrentEntity.getScreenTips())) {
                tv_ocr_newLocalRecord.setText(mCurrentEntity.getScreenTips());
            }
            llAuthFaceParentNewLocalRecord.setVisibility(View.GONE);
            ivOcrNewLocalRecord.setVisibility(View.VISIBLE);
            recognitionSelect(1);
            int finalCurrentCheckTimes = currentCheckTimes;
            mRecognizeManager.outreachCard(new ResultCallBack() {
                @Override
                public void onCallback(ResultBean result) {
                    dismissRecognizeDialog();
                    if (result.getCode() == 0 && result.getResult() != null) {
                        if (result.getResult().toString().contains(name) && result.getResult().toString().contains(idNo)) {
                            if (authFaceSuccess) {
                                mCurrentEntity.setPointAiCheckResult("Y");
                                mCurrentEntity.setPointAiCheckResultDescription("认证成功");
                            } else {
                                mCurrentEntity.setPointAiCheckResult("N");
                                mCurrentEntity.setPointAiCheckResultDescription("认证失败");
                            }
                            mCurrentEntity.setCurrentPointAiCheckTimes(finalCurrentCheckTimes + "");
                            stopRecognize();
                        } else {
                            mCurrentEntity.setPointAiCheckResult("N");
                            mCurrentEntity.setPointAiCheckResultDescription("认证失败");
                            mCurrentEntity.setCurrentPointAiCheckTimes(finalCurrentCheckTimes + "");
                            ToastUtil.reset();
                            ToastUtil.showToast(mContext, "认证失败", 200);
                            mHandler.postDelayed(() -> retryOnMismatch(), 5000);
                        }
                    } else {
                        mCurrentEntity.setPointAiCheckResult("N");
                        mCurrentEntity.setPointAiCheckResultDescription("认证失败");
                        mCurrentEntity.setCurrentPointAiCheckTimes(finalCurrentCheckTimes + "");
                        ToastUtil.reset();
                        ToastUtil.showToast(mContext, result.getCode() + ":认证失败", 200);
                        mHandler.postDelayed(() -> retryOnError(), 5000);
                    }
                }

                private void retryOnMismatch() {
                    outreachCardRecognize();
                }

                private void retryOnError() {
                    outreachCardRecognize();
                }
            }, 5000L);
        } catch (Exception e) {
            dismissRecognizeDialog();
            stopRecognize();
            e.printStackTrace();
        }
    }


    /**
     * 文字识别，校验当前点的保单标题，失败后延时重试，直到达到最大校验次数
     */
    private void ptRRecognize() {
        // Each title keeps its own attempt count; past the maximum, stopRecognize moves on to the
        // next title or the summary.
        if (mCurrentEntity.getPolicyTitles() == null || mCurrentEntity.getPolicyTitles().get(mCheckIndex) == null) {
            dismissRecognizeDialog();
            stopRecognize();
            return;
        }
        try {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getPolicyTitles().get(mCheckIndex).getCheckActualTimes());
            currentCheckTimes++;
            if (currentCheckTimes > maxCheckTimes) {
                dismissRecognizeDialog();
                stopRecognize();
                return;
            }
            showRecognizeDialog("文字识别中", 0);
            int finalCurrentCheckTimes = currentCheckTimes;
            mRecognizeManager.recognizeOcr(new ResultCallBack() {
                @Override
                public void onCallback(ResultBean result) {
                    dismissRecognizeDialog();
                    if (result.getCode() == 0) {
                        // Passes when the recognised text contains the expected title anywhere.
                        if (result.getResult().toString().contains(mCurrentEntity.getPolicyTitles().get(mCheckIndex).getExpectedTitle())) {
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("Y");
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            stopRecognize();
                        } else {
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("N");
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            ToastUtil.reset();ToastUtil.showToast(mContext, "匹配失败", 200);
                            mHandler.postDelayed(() -> retryOnMismatch(), 1000);
                        }
                    } else {
                        mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("N");
                        mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                        ToastUtil.reset();ToastUtil.showToast(mContext, result.getCode() + ":识别失败", 200);
                        mHandler.postDelayed(() -> retryOnError(), 1000);
                    }
                }

                private void retryOnMismatch() {
                    ptRRecognize();
                }

                private void retryOnError() {
                    ptRRecognize();
                }
            }, 5000L);
        } catch (Exception e) {
            dismissRecognizeDialog();
            stopRecognize();
            e.printStackTrace();
        }
    }



    /**
     * 二维码客户端识别校验，按配置的校验方式比对：
     * 1.期交二维码：合同号、二维码类型、业务员代码
     * 2.保单贷款请款二维码：合同号、业务员代码、二维码类型、产品编码
     */
    private void qrRecognize() {
        // Same per-item counter as ptRRecognize, kept on the QR item.
        if (mCurrentEntity.getQrInfos() == null || mCurrentEntity.getQrInfos().get(mCheckIndex) == null) {
            dismissRecognizeDialog();
            stopRecognize();
            return;
        }
        try {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getQrInfos().get(mCheckIndex).getCheckActualTimes());
            currentCheckTimes++;
            if (currentCheckTimes > maxCheckTimes) {
                dismissRecognizeDialog();
                stopRecognize();
                return;
            }
            showRecognizeDialog("二维码识别中", 0);
            int finalCurrentCheckTimes = currentCheckTimes;
            mRecognizeManager.qrDecoder(new ResultCallBack() {
                @Override
                public void onCallback(ResultBean result) {
                    dismissRecognizeDialog();
                    if (result.getCode() == 0) {

                        ScanResultBean resultBean;
                        try {
                            // The decoded text is parsed as JSON with Gson; a parse error ends
                            // this item.
                            resultBean = new Gson().fromJson(result.getResultStr(), ScanResultBean.class);
                        } catch (Exception e) {
                            ToastUtil.showShort(mContext, "二维码结果解析异常");
                            stopRecognize();
                            e.printStackTrace();
                            return;
                        }
                        // 1.期交二维码、2.保单贷款请款二维码
                        if (mCurrentEntity.getQrCheckType() == 1 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum())
                                && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType()) && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode())) {
                            //期交二维码
                            mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("Y");
                            mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            stopRecognize();
                        } else if (mCurrentEntity.getQrCheckType() == 2 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum())
                                && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode())
                                && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType())
                                && resultBean.getRiskCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getRiskCode())) {
                            //保单贷款二维码
                            mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("Y");
                            mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            stopRecognize();
                        } else {
                            // A mismatch is recorded on the item and retried after 1 s until
                            // attempts run out.
                            mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("N");
                            mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            ToastUtil.reset();ToastUtil.showToast(mContext, "匹配失败", 200);
                            mHandler.postDelayed(() -> retryOnMismatch(), 1000);
                        }
                    } else {
                        mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckResult("N");
                        mCurrentEntity.getQrInfos().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                        ToastUtil.reset();ToastUtil.showToast(mContext, result.getCode() + ":识别失败", 200);
                        mHandler.postDelayed(() -> retryOnError(), 1000);
                    }
                }

                private void retryOnMismatch() {
                    qrRecognize();
                }

                private void retryOnError() {
                    qrRecognize();
                }
            },5000L);
        } catch (Exception e) {
            dismissRecognizeDialog();
            stopRecognize();
            e.printStackTrace();
        }
    }


    /**
     * 保存视频以及数据库表项
     */
    private void saveVideoInfo() {
        // Builds the local record for the finished video, stores it and reports the finish to the
        // server.
        if (mTalkList == null || mTalkList.size() == 0) {
            ToastUtil.showShort(mContext, "话术数据为空");
            return;
        }
        try {
            //时长由开始与结束时间直接计算
            long timeLength = Long.parseLong(TimeUtils.string2Millis(mEndRecordTime) + "") - Long.parseLong(TimeUtils.string2Millis(mStartRecordTime) + "");
            String timeLengthStr = (timeLength / 1000) + "";

            String videoPath = CommonUtils.getAppFileDir(mContext,"aiRecorder").getAbsolutePath()
                    + File.separator + "localRecordPath" + File.separator + mRecordNo + File.separator + mRecordNo + ".mp4";

            String videoName = mRecordNo;
            //拼接应到人数和各点实际人数
            String personsOnScreen = mTalkList.get(0).getExpectPersonCount();
            for (int i = 0; i < mTalkList.size(); i++) {
                NewLocalWordEntity wordEntity = mTalkList.get(i);
                if (wordEntity != null) {
                    String actualPersonCount = wordEntity.getActualPersonCount();
                    personsOnScreen += ("," + actualPersonCount);
                }
            }
            NewLocalVideoEntity videoEntity = new NewLocalVideoEntity();
            videoEntity.setRecordNo(mRecordNo);
            videoEntity.setRecordType(mRecordType);
            videoEntity.setSubRecordType(mSubRecordType);
            videoEntity.setTimeLength(timeLengthStr);
            videoEntity.setVideoName(videoName);
            videoEntity.setVideoType("mp4");
            videoEntity.setVideoLocalPath(videoPath);
            videoEntity.setCameraVersion("cellPhoneCamera");
            videoEntity.setPersonsOnScreen(personsOnScreen);
            videoEntity.setNewLocalWordEntityList(this.mTalkList);
            // Overall result: "N" when AI checks are off, "S" when no point failed, "L" otherwise.
            if (!getCanAiCheck()) {
                videoEntity.setAiCheckResult("N");
                videoEntity.setAiCheckDesc("未检测");
            } else if (allPointPass()) {
                //整体为S，局部无失败
                videoEntity.setAiCheckResult("S");
                videoEntity.setAiCheckDesc("匹配成功");
            } else {
                //整体为L，局部有失败
                videoEntity.setAiCheckResult("L");
                videoEntity.setAiCheckDesc("匹配失败");
            }

            videoEntity.setFaceVCheck("S");
            videoEntity.setFaceVCheckDesc("");
            // The row is stored before the network check, so it exists locally even when the
            // upload cannot start.
            AppDatabase.getInstance(this).getNewLocalVideoDao().insertOne(videoEntity);
            // Offline: the end button is re-enabled so the user can try again.
            if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                ToastUtil.showShort(mContext, "网络未连接");
                btnOverNewLocalRecord.setEnabled(true);
                return;
            }
            btnOverNewLocalRecord.setEnabled(false);

            if (loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
            // The answer arrives in onRecordFinishSuccess or onRecordFinisheFail.
            mPresenter.recordFinish(mBusiNo, mRecordNo, mRecordType, mSubRecordType,
                    mStartRecordTime, mEndRecordTime, String.valueOf(fileSize), mAddress);
        } catch (Exception e) {
            // Any failure here, such as an unparsable time, re-enables the end button.
            btnOverNewLocalRecord.setEnabled(true);
            ToastUtil.showShort(mContext, "数据库插入出错，请重试");
            e.printStackTrace();
        }
    }


    /**
     * 检查每一个话术点的AI校验结果是否都不为失败
     *
     * @return 话术数据为空时返回false，任一点结果为N时返回false，否则返回true
     */
    public boolean allPointPass() {
        if (mTalkList != null) {
            for (NewLocalWordEntity talkBean : mTalkList) {
                // Only an explicit "N" counts as failure; any other result passes.
                if(talkBean.getPointAiCheckResult().equals("N")){
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public void onServerTimeSuccess(TimeEntity data) {
        // Missing data or an empty time keeps the local start time.
        if (data == null) return;
        TimeEntity.DataBean dataBean = data.getData();
        if (dataBean == null) return;
        String time = dataBean.getTime();
        if (StringUtil.isEmpty(time)) {
            return;
        }
        mStartRecordTime = time;
    }


    @Override
    public void onServerTimeeFail() {
    }


    @Override
    public void onRecordFinishSuccess(RecordFinishEntity data) {
        LocalLogUtil.level1logi(this,"NewLocalRecord","本地录制完成接口-成功");

        // With resource "0" the finish is also sent through CommonUtils.sendRecordFinish.
        if (!StringUtil.isEmpty(Constant.resource)&&Constant.resource.equals("0")) {
            CommonUtils.sendRecordFinish(mContext,mBusiNo);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Marked saved, then LookUpActivity opens with its next button visible and this activity
        // finishes with OK.
        isSaved = true;
        Intent intent = new Intent(this, LookUpActivity.class);
        intent.putExtra("nextButtonVisible","true");
        startActivity(intent);
        finishWithOK();

    }

    

    @Override
    public void onRecordFinisheFail() {
        LocalLogUtil.level1logi(this,"NewLocalRecord","本地录制完成接口失败mRecordNo="+mRecordNo);
        btnOverNewLocalRecord.setEnabled(true);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isSaved = false;
        // The user can leave, ending as cancelled, or retry the same recordFinish call with the
        // same values.
        retryDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("视频 " + mRecordNo + " 同步服务器失败，是否重试？若选择“离开”，请记录视频流水号并联系管理员。", "离开", "重试", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {
                retryDialog.dismiss();
                finishWithCanceled();
            }

            @Override
            public void onRightClick() {
                retryDialog.dismiss();
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                mPresenter.recordFinish(mBusiNo, mRecordNo, mRecordType, mSubRecordType, mStartRecordTime, mEndRecordTime, String.valueOf(fileSize), mAddress);
            }
        });
    }

                       


    @Override
    public void onAuthFaceSuccess(CommonEntity data) {
        dismissRecognizeDialog();
        // Marks the point passed and remembers the face result for the ID-card step;
        // recognzeFaceOrIdCard then moves to the ID card for types "11" and "12" or ends for "1".
        mCurrentEntity.setPointAiCheckResult("Y");
        ToastUtil.showShort(mContext, "人脸认证成功");
        authFaceSuccess = true;
        recognzeFaceOrIdCard();
    }


    @Override
    public void onAuthFaceFail() {
        dismissRecognizeDialog();
        ToastUtil.showShort(mContext, "人脸认证失败");
        mCurrentEntity.setPointAiCheckResult("N");
        mCurrentEntity.setPointAiCheckResultDescription("认证失败");
        // Counts the attempt and calls authFace again, which moves on once the maximum is passed.
        // With max 2: attempt 1 fails, count 1; attempt 2 fails, count 2; the next call sees 3 > 2
        // and moves on.
        int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes());
        currentCheckTimes = currentCheckTimes + 1;
        mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
        authFaceSuccess = false;
        if (null != checkType){
            authFace(checkType);
        }
    }


    @Override
    public void onAuthIDCardSuccess(CommonEntity data) {
        Log.d("NewLocalRecord", "onAuthIDCardSuccess: 后台：证件认证成功");
        Log.d("NewLocalRecord", "onAuthIDCardSuccess: authFaceSuccess:" + authFaceSuccess);
        dismissRecognizeDialog();
        // A matching card only passes the point if the face check also passed.
        if (authFaceSuccess) {
            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("认证成功");
        } else {
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("认证失败");
        }

        int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes());
        currentCheckTimes = currentCheckTimes + 1;
        mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
        stopRecognize();
    }


    @Override
    public void onAuthIDCardFail() {
        Log.d("NewLocalRecord", "onAuthIDCardFail: 后台：证件认证失败");
        Log.d("NewLocalRecord", "onAuthIDCardFail: authFaceSuccess:" + authFaceSuccess);
        dismissRecognizeDialog();
        mCurrentEntity.setPointAiCheckResult("N");
        mCurrentEntity.setPointAiCheckResultDescription("认证失败");
        int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes());
        currentCheckTimes = currentCheckTimes + 1;
        mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
        // Retries with the same aiType chosen in dispatchCheckType.
        if (isIDCard){
            authIDCard("1");
        }else{
            authIDCard("2");
        }
    }


    private void querySign(){
        // Only type "9" points are queried; isQueryRunning stays set until a final state or a
        // failure arrives.
        if (mCurrentEntity.getCheckType().equals("9")){
            String signId = mCurrentEntity.getSignAirList().get(0).getSignId();
            isQueryRunning = true;
            mPresenter.getSignState(signId);
        }
    }


    @Override
    public void ongetSignStateSuccess(SignStateEntity data) {
        if (null != data && null != data.getData()) {
            // An empty state means not signed yet: poll again after 2 s.
            if (StringUtil.isEmpty(data.getData().getIsSign())){
                mHandler.postDelayed(() -> querySignAgain(), 2000);
            }else{
                // "0" means signed: the point passes, the signing page closes and nextStep(1)
                // advances without the busy check; "1" shows the not-passed dialog.
                if (data.getData().getIsSign().equals("0")) {
                    ToastUtil.showShort(mContext, "签字成功");
                    isQueryRunning = false;
                    mCurrentEntity.setPointAiCheckResult("Y");
                    mCurrentEntity.setPointAiCheckResultDescription("查询成功");
                    mWebdialog.dismiss();
                    nextStep(1);
                } else if(data.getData().getIsSign().equals("1")){
                    isQueryRunning = false;
                    showSignResultDialog("签字未通过", "N");
                }
            }
            
        } else {
            isQueryRunning = false;
            ToastUtil.showShort(mContext, "返回数据有误");

        }
    }


    private void querySignAgain(){
        querySign();
    }


    @Override
    public void ongetSignStateFail() {
        // A failed query ends polling and shows a dialog that advances with the point failed.
        isQueryRunning = false;
        showSignResultDialog("查询失败fail", "N");
    }


    @Override
    public void onfileReadNotifySuccess(CommonEntity data) {

    }


    @Override
    public void onfileReadNotifyFail() {

    }


    @Override
    public void ongetSignPicSuccess(SignPicEntity data) {
        if (data != null && data.getData() != null) {
            String type = data.getData().getType();
            // Type "6" is a page URL shown in the risk viewer; any other type is a base64 image
            // drawn into the signature view.
            if (!StringUtil.isEmpty(type) && type.equals("6")) {
                ivSignSmallNewLocalRecord.setVisibility(View.GONE);
                wvRiskNewLocalRecord.setVisibility(View.VISIBLE);
                llWebViewNewLocalRecord.setVisibility(View.GONE);
                String htmlUrl = data.getData().getSignPic();
                if (!StringUtil.isEmpty(htmlUrl)) {
                    wvRiskNewLocalRecord.clearCache(true);
                    wvRiskNewLocalRecord.loadUrl(htmlUrl);

                }
            } else {
                ivSignSmallNewLocalRecord.setVisibility(View.VISIBLE);
                wvRiskNewLocalRecord.setVisibility(View.GONE);
                llWebViewNewLocalRecord.setVisibility(View.GONE);
                String base64String = data.getData().getSignPic();
                if (!StringUtil.isEmpty(base64String)) {
                    Bitmap bitmap = ImgBase64Converter.base64ToImg(mContext, base64String);
                    if (null != bitmap) {
                        ivSignSmallNewLocalRecord.setBackground(new BitmapDrawable(bitmap));
                    }
                }
            }
        }
    }


    @Override
    public void ongetSignPicFail() {

    }


    @Override
    public void onGetWarmTipsSuccess(WarmTipsEntity data) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != data && null != data.getData()) {
            List<WarmTipsEntity.DataBean.DictListBean> dictList = data.getData().getDictList();
            if (null != dictList && dictList.size() > 0) {
                WarmTipsEntity.DataBean.DictListBean dataBean = dictList.get(0);
                if (null != dataBean) {
                    String disPlay = dataBean.getDisplay();
                    if (!StringUtil.isEmpty(disPlay)) {
                        // The display text is split on a literal "??" (the regex escapes both
                        // question marks); "a??b" gives two bold 15 sp lines, each with an 80 px
                        // top margin.
                        String[] split = disPlay.split("\\?\\?");
                        for (int i = 0; i < split.length; i++) {
                            String content = split[i];
                            TextView tv = new TextView(mContext);
                            tv.setText(content);
                            tv.setTextSize(15);
                            tv.getPaint().setFakeBoldText(true);
                            tv.setTextColor(getResources().getColor(R.color.text_black));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 80, 0, 0);
                            tv.setLayoutParams(layoutParams);
                            llWarmTips.addView(tv);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onGetWarmTipsFail() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.showShort(mContext, "获取提示失败");
    }


    @Override
    public void onfileStartStateSuccess(CommonEntity data) {
        // Both start-state answers go on to screen-capture consent.
        startRecord();
    }


    @Override
    public void onfileStartStateFail() {
        startRecord();
    }


    @Override
    public void onfileBackStateSuccess(CommonEntity data) {
        // Both answers to the cancel call end the activity as cancelled.
        finishWithCanceled();
    }


    @Override
    public void onfileBackStateFail() {
        finishWithCanceled();
    }


    @Override
    public void onSignatureStateSuccess(CommonEntity data) {
        // Both answers start the reform round at the first unpassed point.
        int firstNotPassIndex = CommonUtils.nextNotPassTalkIndex(-1,mTalkList);
        mCurrentIndex = firstNotPassIndex;
         speakTalkContent(firstNotPassIndex);
    }


    @Override
    public void onSignatureStateFail() {
        int firstNotPassIndex = CommonUtils.nextNotPassTalkIndex(-1,mTalkList);
        mCurrentIndex = firstNotPassIndex;
        speakTalkContent(firstNotPassIndex);
    }


    public void showSignResultDialog(String message, String result) {
        mDialogUtil.oneMessageOneAcrossButtonDialog(message, "下一步", new DialogUtil.OneButtonClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                // "Y" passes the point and anything else fails it; either way the signing page
                // closes and nextStep(1) moves on without the busy check.
                if (result.equals("Y")) {
                    mCurrentEntity.setPointAiCheckResult("Y");
                    mCurrentEntity.setPointAiCheckResultDescription("查询成功");
                    mWebdialog.dismiss();
                } else {
                    mCurrentEntity.setPointAiCheckResult("N");
                    mCurrentEntity.setPointAiCheckResultDescription("查询失败");
                    mWebdialog.dismiss();
                }
                nextStep(1);
                
            }
        });
    }


    public void getScreenSize() {
        WindowManager windowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // The real size includes areas used by system bars; values are pixels in the current
        // orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 可能有虚拟按键的情况
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }
        mRealSizeHeight = outPoint.y;
        mRealSizeWidth = outPoint.x;
    }


    public void startLocate() {

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location only starts when the GPS provider is on; otherwise a dialog sends the user to
        // location settings.
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {

            mLocateUtil = new LocateUtil(mContext);
            mLocateUtil.startLocate(new LocateUtil.AddressListener() {
                @Override
                public void onLocationSuccess(String address) {
                    LocalLogUtil.level1logi(NewLocalRecord.this,"NewLocalRecord","本地定位地址："+address);
                    // Stores the address for recordFinish, shows it, and passes it with its length
                    // to the camera helper.
                    mAddress = address;
                    tvAddressNewLocalRecord.setText(address);
                    if (!StringUtil.isEmpty(address)) {
                        mCameraHelper.setAddressBytes(address, address.length());
                    }
                }

                @Override
                public void onLocationException() {
                    // A location failure shows a dialog that cannot be cancelled and ends the
                    // session as cancelled.
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage("您的手机定位服务未开启，请在“设置>位置服务”中开启，开启后请您重新启动本App");
                    normalDialog.setPositiveButton("确定",
                        (dialog, which) -> exitAfterLocationDialog(dialog, which)
                )
. create();
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                }

                private void exitAfterLocationDialog(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finishWithCanceled();
                }
            });
        } else {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
            normalDialog.setTitle("提示");
            normalDialog.setMessage("您的手机定位服务未开启，请在“设置>位置服务”中开启");
            normalDialog.setPositiveButton("确定",
                (dialog, which) -> openLocationSettings(dialog, which)
        )
. create();
            normalDialog.setCancelable(false);
            normalDialog.show();
        }
    }


    private void openLocationSettings(DialogInterface dialogInterface, int i) {
        Toast.makeText(this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
        // Opens the system location settings under request code 1315.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1315);
        //此为设置完成后返回到获取界面
        dialogInterface.dismiss();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isNavigationBarShow(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // realMetrics holds the full display metrics and metrics the area available to the app. A
        // positive gap on either axis counts as a visible navigation bar. For example, 2340 real
        // against 2214 usable height returns true.
        return (realHeight - height > 0) || (realWidth - width > 0);
    }
}
