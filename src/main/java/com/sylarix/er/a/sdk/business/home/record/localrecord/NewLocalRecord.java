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

/**
 * Activity for local recording. Entering it starts screen capture, and leaving it stops capture.
 * Returning after leaving ends the session.
 */
public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel>
        implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "NewLocalRecord";
    private boolean isIDCard = false;
    private String[] permissions_mic = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    private static final int RCODE_MIC = 222;
    private static final int RECORD_SCREEN = 8888;
    private LocalTalkResultAdapter adapter;
    int mRealSizeWidth;
    int mRealSizeHeight;
    private boolean mIsFullScreen = false;
    private String mBroadCaseFlag = "N";
    private String mRecordNo = "";
    private String mAiCheckFlag = "N"; // 标识录制AI检查可否通过

    private String mIsReform = "N";     // 是否重录
    private NewLocalWordEntity mCurrentEntity;
    private List<NewLocalWordEntity> mTalkList;
    /**
     * -1 means no talk item has started yet. The countdown's onFinish sets it to 0 one second
     * after recording begins.
     */
    private int mCurrentIndex = -1;
    private int mCheckIndex = 0;  // 当前检查到的index

    private DialogUtil mDialogUtil;
    private Dialog loadingDialog;
    private boolean isFaceRecognizing = false;
    private boolean isNormalRecognizing = false;
    private Dialog mPermissionDialog;
    private boolean isSaved = false;


    private String mStartRecordTime = "";
    private String mEndRecordTime = "";
    private LocalRecordCameraHelper mCameraHelper;
    private Dialog mWebdialog;
    private Dialog dialog_recognize;
    private String mBusiNo = "";
    private String mRecordType = "";
    private String mSubRecordType = "";
    private boolean isWebViewloadError = false;
    private boolean isWebViewloadFinish = false;
    private boolean authFaceSuccess = false;
    private AVRecogniseManager mRecognizeManager;
    private Dialog closeDialog;
    private Dialog retryDialog;
    private Dialog hintDialog;
    private Dialog recognizeSuccessDialog;
    private Dialog recognizeFailDialog;
    private Dialog readFileDialog;
    private boolean isQueryRunning = false;
    private boolean jumpToOtherApp = false;

    private String useCameraList = "";
    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;

    private long fileSize;
    TextView tvBitrate;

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
    private NewContractTalkListEntity mOriginTalkList;


    private String mFrom;  // 来源
    private String mTrialList;
    private String mTrialFlag;
    private String checkType;
    private MediaProjectionManager mProjectionManager;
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
     * Holds the activity only through a WeakReference, so queued or delayed messages do not keep a
     * finished activity alive. Once the activity is collected, messages are dropped.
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
                // Message codes 0, 1 and 2 map to speech start, done and error. Any other code is
                // ignored.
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
     * Speech callbacks and the one-second delay after the countdown are posted through this
     * handler, so they run on the main thread.
     */
    private final MyHandler mHandler = new MyHandler(this);


    /**
     * Static, so the value is shared by every instance of this activity and outlives each one.
     */
    private static String mAddress = "";

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private int timeType = 0;
    private int clickAbarbeitung = 0;
    private int abarbeitungSize = 0;
    private int abarbeitungNum = 0;

    StandardGSYVideoPlayer player = null;

    /**
     * 网络速度
     */
    public String getNetSpeed(Context context) {
        long totalRxBytes;
        // If per-uid stats are unsupported, the total counts as 0. Otherwise the device-wide total
        // is used, so traffic from other apps is included.
        if (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
            totalRxBytes = 0;
        } else {
            totalRxBytes = TrafficStats.getTotalRxBytes() / 1024;//转为KB
        }
        long nowTimeStamp = System.currentTimeMillis();
        // Bytes are already in KB. Multiplying by 1000 before dividing by the elapsed milliseconds
        // turns the result into a per-second rate.
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        // Both stored values are replaced on every call, so each result covers only the interval
        // since the last call.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;
        String str = String.valueOf(speed) + " kb/s";
        Log.i("xuzhiq", "current net speed  = " + str);
        return str;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(getApplicationContext());
        // Keeps the screen on so it does not turn off during a recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another app. Capture restarts before the
        // abort dialog is shown.
        MediaMuxerThread.setRecord(true);// 只要进入Activity就开启录屏
        // The flag is only set in onStop. A first resume therefore proceeds normally, and any
        // later resume ends the recording with a cancel.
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
        // The speech helper is released on every stop, not just on finish. This is one reason a
        // return is treated as an interrupted recording.
        mLocalRecordSpeakHelperXF.release();
        jumpToOtherApp = true;
    }

    /**
     * Six-second pre-recording countdown ticking once a second. Ticks show whole seconds left,
     * truncated: 5999 ms shows "5".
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
            hideEnvLayout();
            Log.d("wwer", "kaishifinish");
            tvCountDownNewLocalRecord.setVisibility(View.GONE);
            llNoticeNewLocalRecord.setVisibility(View.GONE);
            llTalkListNewLocalRecord.setVisibility(View.VISIBLE);
            // The layout has already switched to the talk list when this check runs. With no
            // record number, the countdown ends on a toast and neither recording nor speech
            // starts.
            if (StringUtil.isEmpty(mRecordNo)) {
                ToastUtil.showShort(mContext, "视频流水号为空");
                return;
            }

            // The start time is taken just before the camera starts recording, so it sits next to
            // the video's actual start.
            mStartRecordTime = StringUtil.getStringTime3(new Date());
            mPresenter.getServerTime();
            mCameraHelper.startRecordLocal(mRecordNo);//开始录制视频

            // Resets the chronometer to zero at the moment recording starts, so the displayed time
            // follows video length.
            tvRecordTimeNewLocalRecord.setBase(SystemClock.elapsedRealtime());

            tvRecordTimeNewLocalRecord.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    chronometer.setText(getRealTime(chronometer));
                }
            });

            tvRecordTimeNewLocalRecord.start();

            // The flag stays true for the one-second gap between recording start and the first
            // spoken item.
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
     * Four-second countdown. The final tick can arrive with under 1000 ms left, which truncates to
     * 0.
     */
    private CountDownTimer mCountDownTimers = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time;
            time = String.valueOf((int) (millisUntilFinished / 1000));
            Log.d("wwer", "kaishi");
            tvCountDownNewLocalRecords.setVisibility(View.VISIBLE);
            // Shows 1 instead of 0, so the countdown never shows 0 before onFinish hides it.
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
    private CountDownTimer mCountDownTimer2 = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time;
            time = String.valueOf((int) (millisUntilFinished / 1000));
            Log.d("wwervalue", time);
            // Same clamp as above: a late final tick such as 800 ms would truncate to "0", so it
            // shows "1".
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
     * SUCCESS needs no extra work here. Any other status goes to the library's default handling.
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
        // initDebug loads the OpenCV native library bundled with the app. Only if that fails is
        // the async loader asked for version 3.4.6.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.4.6", mContext, mLoaderCallback);
        } else {
            // Calls the same callback directly, so both load paths finish in onManagerConnected.
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        refresh_img = (ImageView) findViewById(R.id.refresh_img);
        word_operation_ll = (LinearLayout) findViewById(R.id.word_operation_ll);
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

        btn_new = (Button) findViewById(R.id.btn_new);
        circleImg = (ImageView)findViewById(R.id.circleimg);
        rectangleImg = (ImageView)findViewById(R.id.rectangleimg);
        hint_text_ll= (LinearLayout)findViewById(R.id.hint_text_ll);
        hint_text_tv3= (TextView)findViewById(R.id.hint_text_tv3);
        hint2= (TextView) findViewById(R.id.hint2);
        view_1 = findViewById(R.id.view_1);

        LocalLogUtil.level1logi(this, TAG, "本地语速："+mSpeed);

        // Only adjusts the layout when a navigation bar is visible.
        if (isNavigationBarShow(getWindowManager())) {
            int navigationBarHeight = 0;
            try {
                // 通过反射读取系统导航栏高度
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("navigation_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                navigationBarHeight = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
            }
            // The bar height goes into the right margin of the operation row. The other margins
            // are set to 0, replacing their previous values.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) word_operation_ll.getLayoutParams();
            // 参数依次为左上右下
            params.setMargins(0,0,navigationBarHeight,0);
        }
    }

}
