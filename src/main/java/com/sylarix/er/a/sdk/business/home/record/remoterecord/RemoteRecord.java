/*
 * Runs a remote multi-party recording: the device joins a TRTC room as anchor, remote streams are
 * shown and mixed, and the screen is captured through MediaProjection into an MP4 while script
 * points are read and checked. initData sets up TRTC, location, the socket service and an
 * environment check whose finish asks the presenter to start; the reply leads through startRecord
 * and onActivityResult to the first point. speakTalkContent and nextStep walk the points, each
 * possibly running speech, face, file-read or signature checks, and stopRecord validates, stores
 * and reports the video. mCurrentEntity and the isNormalRecognizing, isFaceRecognizing and
 * isQueryRunning flags carry state between steps.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.sylarix.APIContext;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;
import com.sylarix.common.ResultCode;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.base.BaseMessageEvent;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.SocketService;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.record.EnvDetectAdapter;
import com.sylarix.er.a.sdk.business.home.record.localrecord.LocalTalkResultAdapter;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.CheckFileEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordSpeakHelperXF;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.AddressEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.layout.WLayoutUtils;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.videolayout.TRTCVideoLayoutManager;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.videolayout.Utils;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.CrashHandler;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.LocateUtil;
import com.sylarix.er.a.sdk.utils.MyScreenUtils;
import com.sylarix.er.a.sdk.utils.PermissionUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.MTextView;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.filter.face.CvFaceDetector;
import com.sylarix.recorder.MuxerMediaRecorder;
import com.sylarix.recorder.thread.MediaMuxerThread;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

/**
 * The view side of an MVP trio: mPresenter makes the server calls and answers through the
 * RemoteRecordView callbacks further down, such as onfileStartStateSuccess, onGetGpsSuccess,
 * onServerTimeSuccess and onRecordFinishSuccess. Each callback drives the next UI step, so the
 * session advances as these replies arrive rather than in one straight sequence.
 */
public class RemoteRecord extends BaseActivity<RemoteRecordPresenter, RemoteRecordModel> implements RemoteRecordView {

    private static final String TAG = "RemoteRecord";
    /**
     * 动态权限
     */
    private static final int RCODE_MIC = 222;

    /**
     * Request code for the system screen-capture consent screen opened in startRecord.
     * onActivityResult acts only on results that carry this code.
     */
    private static final int RECORD_SCREEN = 8888;

    /**
     * Locations of the other parties, filled by onGetGpsSuccess. It is static so the TRTC listener
     * can read it, and initData resets it to null so values from an earlier session are not shown.
     * Every reader checks it for null first.
     */
    public static List<AddressEntity.DataBean> userEntities = new ArrayList<>();
    /**
     * Person count taken from the video layout on the most recent onUserExit, which is the only
     * place in this class that writes it.
     */
    static int bpersonCount = 0;
    /**
     * Text labels for network quality levels, indexed by level, with a blank entry at index 0.
     */
    public static String[] ptrtcnetlevel = {" ","优","良","中","慢","差","无"};
    /**
     * Local send rate in KB/s. onStatistics adds video and audio kbps and divides by 8, so 600 +
     * 64 = 664 kbps gives 83. onCreate zeroes it, and the bitrate task prints it every 2 s.
     */
    public static int btrtcKBs = 0;
    /**
     * Rate in KB/s for the remote user whose id begins with "appnt", computed the same way as
     * btrtcKBs.
     */
    public static int bremoteKBs = 0;
    /**
     * Rate in KB/s for the remote user whose id begins with "insur". It is shown only outside RM2
     * mode.
     */
    public static int bremote = 0;
    /**
     * Local network quality level taken from the latest onNetworkQuality call.
     */
    public static int btrtcnetquality = 0;
    /**
     * App CPU figure taken from the latest statistics callback. It is skipped when onStatistics
     * fails part way through.
     */
    public static int bappcpu = 0;
    /**
     * Created in openSocket and reused by onDestroy to unbind, so it must stay the same object for
     * the whole session.
     */
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs. Every message to the peer goes through this field, so
     * sending before the bind completes cannot work.
     */
    private SocketService socketService;
    private EnvDetectAdapter envDetectAdapter;
    /**
     * tvWaterTime is rewritten every second by whichever watermark timer is current. tvBitrate is
     * rewritten every 2 s by the bitrate task.
     */
    TextView tvWaterTime, tvBitrate;
    private TextView role_one, role_two, role_three;
    private TextView tv_sameBox_romoteRecord;
    private String userId;
    private String userSign;
    private String recordType;
    private String subRecordType;
    private String mModeType;
    private String mSpeed;

    /**
     * 返回
     */
    private ImageView mBackImageView;
    /**
     * 切换镜头
     */
    private ImageView mSwitchCameraImageView;
    /**
     * 操作按钮
     */
    private Button mActionButton;
    /**
     * 开始录制
     */
    private LinearLayout mStartRecordLinearLayout;
    /**
     * 显示文字
     */
    private TextView mWordTitleText;
    /**
     * Shows the current point's script text through setMText. speakTalkContent fills it with ASCII
     * spaces removed.
     */
    private MTextView mWordContentText;
    /**
     * 计时
     */
    private Chronometer tvRecordTimeRemoteRecord;
    /**
     * 提示内容
     */
    private LinearLayout mNoticeLinearLayout;
    /**
     * 显示文字列表
     */
    private LinearLayout mWordListLinearLayout;
    /**
     * 显示隐藏按钮
     */
    private TextView mShowWordTextView;

    private LocationManager lm;

    /**
     * Grid of video tiles. Its getCuntNo count gates the start of recording, and onUserExit and
     * onUserVideoAvailable also read it.
     */
    private TRTCVideoLayoutManager mTRTCVideoLayout;
    /**
     * Shared SDK instance from initTRTCSDK. onEnvDetectFinish and the start button also hand it to
     * APIContext, and onDestroy clears that reference with null.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * Built in initTRTCRoom. It must exist before enterRoom, exitRoom and updateCloudMixtureParams
     * run, because all three read its userId or role.
     */
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Set by onUserEnter to the user who joined most recently. speakStart and the face-check
     * retries pass it into faceRecognize.
     */
    private String mTRTCCloudId;

    private TRTCCloudListener mTRTCListener;
    /**
     * One remote stream, keyed by user id and stream type. The same user can appear twice, once
     * for the big stream and once for the sub stream.
     */
    static class TRTCVideoStream {
        public String userId;
        public int    streamType;
    }

    /**
     * Remote streams that are currently available, in arrival order. isContainVideoStream keeps
     * duplicates out, and updateCloudMixtureParams turns each entry into a mix user placed after
     * the local user.
     */
    private ArrayList<TRTCVideoStream> mTRTCVideoStreams;

    // 分辨率和边距
    int               videoWidth   = 640;
    /**
     * Mix canvas size read by makeLayoutConfigSingleUser and by the 2-user height.
     * makeLayoutConfig also writes 640x360 straight into the config.
     */
    int               videoHeight  = 360;
    /**
     * 10 dp in pixels, set in initView and subtracted from the width of the side panels.
     */
    private int       margin;
    /**
     * Cross-room state. When it is true and a stream's user equals mConnectingUserId, that mix
     * user gets mConnectingRoomId. onUserExit clears all three fields when that user leaves.
     */
    private boolean   mIsConnectingOtherRoom;
    private String    mConnectingUserId;
    private String    mConnectingRoomId;
    // sdkAppId（应用标识）
    private int sdkAppId;
    // 话术列表数据
    private ArrayList<NewLocalWordEntity> wordEntities;
    // 房间标识
    private int roomId;
    /**
     * Text-to-speech helper. initData passes it mHandler, and it answers through that handler with
     * messages 0, 1 and 2 for start, done and error.
     */
    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;
    /**
     * Built with null views. It supplies the recognition manager, takes the media projection, and
     * starts and stops the local screen recording.
     */
    private LocalRecordCameraHelper mCameraHelper;
    private LocateUtil mLocateUtil;
    /**
     * Serial passed in the intent and sent with start and back state requests. It is distinct from
     * mRecordNo, which names the saved video.
     */
    private String recordNo;
    private String contNo;
    /**
     * Counts calls to playWords. Point 0's start time is "0" only while it is 0.
     */
    private int index;
    /**
     * Set in onStop and never cleared in this class. After any stop, including a trip to the GPS
     * settings screen, onResume shows the dialog that ends the session.
     */
    private boolean jumpToOtherApp = false;
    private AsyncTask bitrateTask;
    /**
     * Loop flag for the bitrate task. It is volatile because the background thread reads it, and
     * onDestroy sets it false.
     */
    volatile Boolean bitrateRunning=true;
    long[] lastBitrateTimes = {0};
    /**
     * Address from the last successful location fix. It is shown for the agent and sent with
     * recordFinish, and stays null if no fix arrived.
     */
    private String mAddress;
    /**
     * Allows onEnvDetectFinish to make one start attempt that passes the person-count check. That
     * attempt clears it, even when it only opens the permission dialog. The start layout's click
     * does not check it.
     */
    private boolean startClickable = true;
    /**
     * Device time in milliseconds when onEnterRoom reported success. playWords uses it for the
     * first point's start offset.
     */
    private long enterRoomTime;

    /**
     * Set when the type 2 event arrives. Nothing in this class reads it.
     */
    private boolean fileRead = false;
    /**
     * True while a file-read or signature status poll is pending, and set before each query.
     * nextStep refuses to move on while it is true. The poll callbacks clear it when they show a
     * result dialog or give up.
     */
    private boolean isQueryRunning = false;

    private String[] permissions_mic = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Registered in onCreate and unregistered in onDestroy, which ties network monitoring to the
     * activity's whole lifetime.
     */
    private NetBroadcastReceiver mNetBroadcastReceiver;

    private DialogUtil mDialogUtil;
    private AVRecogniseManager mRecognizeManager;
    /**
     * Loading dialog shown around saving and the finish request. Every path that dismisses it
     * checks for null first.
     */
    private Dialog loadingDialog;
    /**
     * Set true only by onRecordFinishSuccess and false by onRecordFinisheFail. While true, the
     * back button finishes without the discard prompt.
     */
    private boolean isSaved = false;// 是否保存，保存后不提示放弃本次录制
    /**
     * Built once in initData and reused. stopRecognize shows one of them for about one second.
     */
    private Dialog recognizeSuccessDialog, recognizeFailDialog;
    /**
     * Size of the saved MP4 measured in checkRecordedVideo. recordFinish receives it as a decimal
     * string.
     */
    private long fileSize;
    /**
     * Broadcast flag copied from the first point. Speaking is allowed only when it is "Y" and the
     * speed is not "-1".
     */
    private String mBroadCaseFlag = "N";
    /**
     * AI-check flag copied from the first point. getCanAiCheck additionally needs getCanSpeak,
     * while selfIntroduceFace needs only this flag.
     */
    private String mAiCheckFlag = "N";
    /**
     * Video serial from the first point. It names both the folder and the MP4 file, and an empty
     * value stops recording from starting in onActivityResult.
     */
    private String mRecordNo;
    /**
     * End time string. stopRecord computes it as the start plus the chronometer's whole seconds,
     * and getNetTime also writes it when it runs.
     */
    private String mEndRecordTime = "";
    /**
     * Device time when recording starts. A later non-empty server time from onServerTimeSuccess
     * replaces it.
     */
    private String mStartRecordTime = "";
    private Dialog mPermissionDialog;// 权限提示框
    private Dialog dialog_recognize;// 语音识别弹窗
    private boolean isNormalRecognizing = false;// 是否正在语音识别
    /**
     * Point now in progress. Recognition, face checks and the file and sign flows all write their
     * results into it.
     */
    private NewLocalWordEntity mCurrentEntity;// 语音识别当前数据
    private boolean isFaceRecognizing = false;// 是否正在人脸识别
    /**
     * Index of the current point. It is -1 until onRecordStarted sets 0, and afterwards changes
     * only in nextStep and the redo button.
     */
    private int mCurrentIndex = -1;

    /**
     * Load flags for the file WebView. loadFileUrl resets both before each load, and the
     * initWebView callbacks set them.
     */
    private boolean isWebViewloadFinish = false;
    private boolean isWebViewloadError = false;
    /**
     * Obtained in startRecord; its getMediaProjection result becomes mediaProjection in
     * onActivityResult.
     */
    private MediaProjectionManager mProjectionManager ;
    /**
     * Screen projection granted by the user. The camera helper records from it and screenShot
     * mirrors it, so face checks need it to be non-null.
     */
    private MediaProjection mediaProjection ;
    /**
     * Reset to 0 at the start of each point.
     */
    private int mCheckIndex = 0;
    /**
     * Face counts from the self screenshot and the second and third parties' snapshots.
     * facequantity adds them up and is compared with 2 in RM2 and 3 in RM3.
     */
    private int faceCount1;
    private String discernUsersTwo;
    private String discernUsersThree;
    private int remoteFaceCount1 = 0;
    private int remoteFaceCount2 = 0;
    private int remoteFaceCount3 = 0;
    private int facequantity = 0;
    /**
     * Face-check attempts for the current run. faceRecognize accepts the values 0, 1 and 2, so a
     * run makes at most three attempts.
     */
    private int currentFaceCheckTimes=0;
    /**
     * onUserExit sets it to 1, after which faceRecognize returns immediately.
     */
    private int quitType = 0; // 0-正常，1-中途退出

    /**
     * Replaced by a new reader on every screenShot call.
     */
    private ImageReader imageReader;
    /**
     * Ids of remote users seen in onUserVideoAvailable, sent with the location request in
     * startRecord. initData clears the list and onUserExit removes from it.
     */
    private List<String> userIds = new ArrayList<>();
    /**
     * Shows each point's check result once the script ends with AI checks on.
     */
    private LocalTalkResultAdapter adapter;
    Handler timeHandler;

    /**
     * Point id with start and end offsets in seconds. playWords fills the start from the time
     * since entering the room.
     */
    static class WordNodeInfo {
        private String pointId;
        private int pointStartTime;
        private int pointEndTime;

        public WordNodeInfo(String pointId) {
            this.pointId = pointId;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointStartTime(int pointStartTime) {
            this.pointStartTime = pointStartTime;
        }

        public void setPointEndTime(int pointEndTime) {
            this.pointEndTime = pointEndTime;
        }

        public int getPointStartTime() {
            return pointStartTime;
        }

        public int getPointEndTime() {
            return pointEndTime;
        }
    }

    /**
     * Receives one WordNodeInfo per playWords call.
     */
    private ArrayList<WordNodeInfo> wordNodeInfoList;

    /**
     * Installs the crash handler, keeps the screen on and zeroes the rate counters, which are
     * static and would otherwise keep an earlier session's figures. It then starts the bitrate
     * display loop and listens for network changes. Views and data are set up in initView and
     * initData.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btrtcKBs = 0;
        bremoteKBs=0;
        bremote=0;
        // The loop runs until onDestroy on its own cached thread pool, not on AsyncTask's default
        // serial executor, which it would otherwise hold. Every 2 s, onProgressUpdate on the main
        // thread redraws tvBitrate from the static counters filled by onStatistics. Interrupts are
        // swallowed; only bitrateRunning turning false, in onDestroy, ends the loop.
        bitrateTask = new AsyncTask<Void, Integer, String>(){
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {
                while(bitrateRunning){
                    try {
                        Thread.sleep(2000);
                        publishProgress(1);
                    }
                    catch (Exception ex) {
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Rates are whole KB/s from the latest onStatistics. RM2 has two parties, so it
                // shows the agent and the "appnt" figure; other modes also show the "insur"
                // figure.
                String pbitratestrfi = "  代理人"+btrtcKBs+"KB/s  ";
                if(TextUtils.equals("RM2",mModeType)){
                    String pinsurestrfi = "投保人"+bremoteKBs+"KB/s";
                    tvBitrate.setText(pbitratestrfi+pinsurestrfi);
                }else{
                    String pinsurestrfi = "投保人"+bremoteKBs+"KB/s  被保人"+bremote+"KB/s";
                    tvBitrate.setText(pbitratestrfi+pinsurestrfi);
                }

            }

            @Override
            protected void onPostExecute(String result) {
            }
        };
        bitrateTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

        // Wi-Fi and connectivity actions are registered, but NetBroadcastReceiver acts only on the
        // connectivity action and ends the session when the network is reported as down.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        this.registerReceiver(mNetBroadcastReceiver, filter);

    }

    /**
     * Loads OpenCV before anything can call CvFaceDetector, asks for camera and microphone, binds
     * the views and sizes the side panels. If the microphone or camera is denied, the activity
     * closes and the host gets SDKError.
     */
    @Override
    public void initView() {
        //检查是否成功地加载OpenCV
        if(!OpenCVLoader.initDebug()) {
            // The bundled library failed to load, so the async manager is tried instead and
            // reports back to mLoaderCallback.
            OpenCVLoader.initAsync(
                    "3.4.6",
                    mContext,
                    mLoaderCallback);
        } else {
            // The bundled load worked, so the callback is told directly. It ignores SUCCESS, so
            // nothing more happens.
            mLoaderCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }
        mDialogUtil = new DialogUtil(this);
        loadingDialog = mDialogUtil.loadingDialog();

        PermissionUtils.permission(PermissionConstants.MICROPHONE, PermissionConstants.CAMERA
        )
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                    }
                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("请求权限失败");
                        finish();
                        APIInterface.sendCallback("SDKError", "请求权限失败");
                    }
                })
                .request();

        // Switches to landscape when not already requested, because the side-panel sizes below are
        // worked out from the screen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            initScreen();
        }

        mBackImageView = findViewById(R.id.remote_record_back_image);
        mShowWordTextView = findViewById(R.id.remote_record_show_word_text);
        tvRecordTimeRemoteRecord = findViewById(R.id.tv_recordTime_remoteRecord);
        mSwitchCameraImageView = findViewById(R.id.remote_record_switch_camera_image_view);
        mActionButton = findViewById(R.id.remote_record_action_button);
        mWordTitleText = findViewById(R.id.remote_record_word_title_text);
        mWordContentText = findViewById(R.id.remote_record_word_content_text);
        mWordContentText.setTextColor(ColorUtils.getColor(R.color.talk_content_localrecord));
        mStartRecordLinearLayout = findViewById(R.id.remote_record_start_linear_layout);
        mNoticeLinearLayout = findViewById(R.id.remote_record_notice_linear_layout);
        mWordListLinearLayout = findViewById(R.id.remote_record_word_list_linear_layout);
        mTRTCVideoLayout = findViewById(R.id.remote_record_trtc_view);
        tvTalkPresentationRecord=findViewById(R.id.tv_presentation_newLocalRecord);
        rlScreenFile=findViewById(R.id.remoteRecord_rl_screenFile);
        wvShowFile=findViewById(R.id.remoteRecord_wv_showFile);
        btnRetry=findViewById(R.id.remoteRecord_btn_retry);
        btnLookFile=findViewById(R.id.act_remoteRecord_btn_lookFile);
        btnCloseFile=findViewById(R.id.remote_record_closeFile);
        btnReSend=findViewById(R.id.remote_record_reSend);
        tvWaterTime = findViewById(R.id.tv_waterTime_remoteRecord);
        tvBitrate=findViewById(R.id.tv_bitrate);
        tvAddressAgentRemoteRecord=findViewById(R.id.tv_addressAgent_remoteRecord);
        tvAddressFirstRemoteRecord=findViewById(R.id.tv_addressFirst_remoteRecord);
        tvAddressLastRemoteRecord=findViewById(R.id.tv_addressLast_remoteRecord);
        btnOverRemoteRecord=findViewById(R.id.btn_over_remoteRecord);
        btnReformRemoteRecord=findViewById(R.id.btn_reform_remoteRecord);
        llCheckResultRemoteRecord=findViewById(R.id.ll_checkResult_remoteRecord);
        rvTalkResultRemoteRecord=findViewById(R.id.rv_talkResult_remoteRecord);
        remoteRecordScllw=findViewById(R.id.remote_record_scllw);
        hint_text_ll=findViewById(R.id.hint_text_ll);
        hint2 =findViewById(R.id.hint2);
        hint_text_tv3 =findViewById(R.id.hint_text_tv3);

        //动态设置布局高度
        margin = Utils.dip2px(this, 10);
        // The notice, script and file panels share one LayoutParams object: three fifths of the
        // screen width minus 10 dp, at full screen height. On a 2400 px screen at 3x density that
        // is 2400/5*3 - 30 = 1410 px. Because the object is shared, changing it for one panel
        // changes all three.
        ViewGroup.LayoutParams layoutParams = mNoticeLinearLayout.getLayoutParams();
        layoutParams.width = (MyScreenUtils.getScreenWidth(this)/5)*3 - margin;
        layoutParams.height = MyScreenUtils.getScreenHeight(this);
        mNoticeLinearLayout.setLayoutParams(layoutParams);
        mWordListLinearLayout.setLayoutParams(layoutParams);
        rlScreenFile.setLayoutParams(layoutParams);
        role_one = findViewById(R.id.role_one);
        role_two = findViewById(R.id.role_two);
        role_three = findViewById(R.id.role_three);
        tv_sameBox_romoteRecord=findViewById(R.id.tv_sameBox_romoteRecord);
        initWebView();
    }

    /**
     * Each second, starting after 10 ms, sets the watermark to the time field plus the
     * chronometer's elapsed seconds. It does nothing while time is null and replaces the timer
     * held in timer_water.
     */
    private void getNetTime() {
        timer_water = new Timer();
        timer_water.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer threads cannot touch views, so each tick moves to the main thread through
                // mHandler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (time != null) {
                            // transFromTime turns the "hh:mm:ss" reading into a count that is
                            // parsed as a long and multiplied by 1000, so it is treated as
                            // seconds.
                            String timeLengthString = CommonUtils.transFromTime(getRealTime(tvRecordTimeRemoteRecord));
                            long timeLengthLong = Long.parseLong(timeLengthString);
                            long mRecordTotalTime = timeLengthLong * 1000;
                            long endTime = TimeUtils.string2Millis(time) + mRecordTotalTime;
                            mEndRecordTime = TimeUtils.millis2String(endTime);
                            tvWaterTime.setText(mEndRecordTime);
                            Log.i("calendarTime", "run: "+mEndRecordTime);
                        }
                    }
                }, 0);
            }
        }, 10, 1000);
    }

    /**
     * 定位gps位置
     */
    public void startLocate() {
        // Locating starts only when the GPS provider is on. Otherwise the user is sent to location
        // settings with request 1315, and because onActivityResult acts only on RECORD_SCREEN,
        // coming back does not start locating.
        lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocateUtil = new LocateUtil(mContext);
            // A fix sets mAddress and the agent's label. A location exception shows a
            // non-cancelable dialog whose button closes the activity.
            mLocateUtil.startLocate(new LocateUtil.AddressListener() {
                @Override
                public void onLocationSuccess(String address) {
                    mAddress = address;
                    tvAddressAgentRemoteRecord.setText(address);
                }

                @Override
                public void onLocationException() {
                    //对话框，点击确定，关闭当前页
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage("您的手机定位服务未开启，请在“设置>位置服务”中开启，开启后请您重新启动本App");
                    normalDialog.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    }).create();
                    normalDialog.setCancelable(false);
                    normalDialog.show();
                }
            });
        } else {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
            normalDialog.setTitle("提示");
            normalDialog.setMessage("您的手机定位服务未开启，请在“设置>位置服务”中开启");
            normalDialog.setPositiveButton("确定", (dialog, which) -> {
                Toast.makeText(mContext, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1315);
                // 关闭本对话框
                dialog.dismiss();
            }).create();
            normalDialog.setCancelable(false);
            normalDialog.show();
        }
    }

    RelativeLayout rlScreenFile;
    WebView wvShowFile;
    Button btnRetry;
    Button btnLookFile;
    Button btnCloseFile;
    Button btnReSend;
    Button btnOverRemoteRecord;
    Button btnReformRemoteRecord;
    LinearLayout hint_text_ll;
    TextView hint_text_tv1;
    TextView hint_text_tv2;
    TextView hint_text_tv3;
    private TextView hint2;
    LinearLayout llCheckResultRemoteRecord;
    RecyclerView rvTalkResultRemoteRecord;
    private ScrollView remoteRecordScllw;
    private TextView tvTalkPresentationRecord;
    TextView tvAddressAgentRemoteRecord;
    TextView tvAddressFirstRemoteRecord;
    TextView tvAddressLastRemoteRecord;
    /**
     * Base time string read by getNetTime, which writes nothing while it is null.
     */
    private String time;
    /**
     * Page URLs of the current file point joined with "!!!", built in lookFile.
     */
    private String loadUrlList;
    private String currentMessage;
    /**
     * Chooses what loadFileUrl opens: 0 opens signH5Url, and any other value opens outframeUrl.
     * lookFile sets 0 for signature points and 1 for file points.
     */
    private int wsType;
    private String backPar;
    private String signH5Url;
    /**
     * Read page URL built in lookFile for check type "8". It carries the encoded page list in the
     * urls parameter.
     */
    private String outframeUrl;
    /**
     * Base for the read and sign page URLs built from APIInterface.mImageUrl in initData.
     */
    private String baseH5Url;
    private String endHtmlBackPar;
    private Dialog readFileDialog;
    private Dialog retryDialog;
    /**
     * The watermark timer currently running. startCountDate cancels the old one before replacing
     * it, and onDestroy cancels and clears it.
     */
    private Timer timer_water;
    private Dialog closeDialog;
    /**
     * Part of the last processed file URL after its first "?", or the whole URL when there is
     * none.
     */
    private String substring;


    /**
     * 配置一些WebView权限
     */
    private void initWebView() {
        // Zoom is off, JavaScript and DOM storage are on, and caching is off, so each load of the
        // shared pages fetches them fresh.
        wvShowFile.getSettings().setBuiltInZoomControls(false);// 设置是否展示放大缩小组件
        wvShowFile.getSettings().setSupportZoom(false);//设置是否可以缩放
        wvShowFile.getSettings().setJavaScriptEnabled(true);  //设置是否启动H5的js交互
        //设置存储
        wvShowFile.getSettings().setDomStorageEnabled(true);

        //设置缓存模式
        wvShowFile.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvShowFile.getSettings().setLoadsImagesAutomatically(true);

        wvShowFile.getSettings().setDisplayZoomControls(false);

        wvShowFile.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100% the retry button is hidden only if this load saw no error, which works
                // because loadFileUrl resets the error flag before each load.
                if (100 == newProgress) {
                    if (!isWebViewloadError && btnRetry.getVisibility() == View.VISIBLE){
                        btnRetry.setVisibility(View.GONE); //加载完成就让重新加载按钮隐藏
                    }
                }
                Log.d("qaz",""+newProgress);
            }
        });

        wvShowFile.setWebViewClient(new WebViewClient() {
            //开始加载的方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("qaz","started");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing history after every finished page keeps repeated reloads from building
                // up a back stack.
                wvShowFile.clearHistory();
                Log.d("qaz","finished");
                isWebViewloadFinish = true;
                btnRetry.setVisibility(View.GONE); //加载完成就让重新加载按钮隐藏
            }


            //当出现网络错误时候，显示重新加载按钮
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("qaz", "error111");
                isWebViewloadError = true;
                btnRetry.setVisibility(View.VISIBLE); //加载失败让重新加载按钮显示
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Mixed content is allowed for later loads, but this load is cancelled and treated
                // like any other error, so the retry button shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置mix-content
                    wvShowFile.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//http和https混合
                }
                // 证书无效时不继续加载
                handler.cancel();
                Log.d("qaz", "error222");
                isWebViewloadError = true;
                btnRetry.setVisibility(View.VISIBLE); //加载失败让重新加载按钮显示
            }

            //如果在webview中有超链接跳转的，都会回调这个方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of leaving the app. Returning true tells
                // the WebView the link was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
    }

    /**
     * Resets the load flags, hides retry and clears history, form data and cache before every
     * load, so a retry starts from a clean page. The URL is chosen by wsType, which lookFile sets
     * just before calling this.
     */
    private void loadFileUrl()
    {
        wvShowFile.setVisibility(View.VISIBLE);
        isWebViewloadFinish = false;
        isWebViewloadError = false;
        btnRetry.setVisibility(View.GONE);
        wvShowFile.clearHistory();
        wvShowFile.clearFormData();
        //清空缓存
        this.getCacheDir().delete();
        wvShowFile.clearCache(true);

        if(wsType == 0){//签名
            wvShowFile.loadUrl(signH5Url);
            Log.d(TAG, "loadFileUrl: signH5Url---"+signH5Url);
        }
        else{//查询/阅读
            String h5Url;
            if(wsType == 2){
                h5Url = baseH5Url + "&wsType=sign&htmlType=replayer";
            }
            else if(wsType == 3){
                h5Url = baseH5Url + "&wsType=sign&htmlType=write";
            }
            else{ //阅读
                h5Url = baseH5Url + "&htmlType=replayer&wsType=read&urls="+ Uri.encode(loadUrlList) ;
            }

            // Non-signature loads replace the client from initWebView with a plain WebViewClient.
            // From then on the finish, error, SSL and link callbacks no longer run for this
            // WebView, even for later signature loads; the chrome client's progress callback
            // stays.
            wvShowFile.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            wvShowFile.getSettings().setAppCacheEnabled(true);
            wvShowFile.clearCache(true);

            wvShowFile.setWebViewClient(new WebViewClient());
            wvShowFile.getSettings().setUserAgentString("User-Agent:Android");
            wvShowFile.loadUrl(outframeUrl);
            Log.d("RemoteRecord", "loadFileUrl: outframeUrl---"+outframeUrl);

        }
    }


    /**
     * 按节点检测类型进行识别
     */
    private void normalRecognize() {
        // Runs when speech ends, through speakDone. Check type "2" starts voice recognition, while
        // "8" and "9" are marked passed at once; showSignResultDialog later overwrites that mark
        // with the poll result. Other types do nothing here.
        if (mRecognizeManager == null || mCurrentEntity == null) {
            return;
        }
        switch (mCurrentEntity.getCheckType()) {
            case "2":
                // Blocks nextStep until stopRecognize clears it.
                isNormalRecognizing = true;
                updateTipsUI();
                doVarAction();
                break;
            case "8":
            case "9":
                mCurrentEntity.setPointAiCheckResult("Y");
                mCurrentEntity.setPointAiCheckResultDescription("查询成功");
                break;
        }
    }



    /**
     * 刷新识别提示语UI
     */
    private void updateTipsUI() {
        // Acts only for check types "2" and "10". Empty tips leave the hint row as it was.
        if (mCurrentEntity.getCheckType().equals("2") || mCurrentEntity.getCheckType().equals("10")) {
            if (!StringUtil.isEmpty(mCurrentEntity.getScreenTips())){
                hint_text_ll.setVisibility(View.VISIBLE);

                // Tips that contain both "“" and "或" get the expected answer in orange between the
                // two parts; other tips show as they are. For tips "请回答“是”或“否”" and answer "是"
                // the result is "请回答</font>“<font color='#F56E00'>是</font>”或“否”".
                String textSource = mCurrentEntity.getScreenTips();
                if (textSource.contains("“") && textSource.contains("或")) {
                    textSource = mCurrentEntity.getScreenTips().substring(0, mCurrentEntity.getScreenTips().indexOf("“")) + "</font>“<font color='#F56E00'>"
                            + mCurrentEntity.getExpectedAnswer() + "</font>”" + mCurrentEntity.getScreenTips().substring(mCurrentEntity.getScreenTips().indexOf("或"));
                }

                hint2.setText(Html.fromHtml(textSource));

            }
        }
    }

    /**
     * 向小程序同步语音识别状态
     */
    private void sendAsrMessage() {
        // Sends the recognition state as {type:"asr", data:{...}} through the socket.
        // currentCheckIndex is the attempt about to run, so a stored count of "1" sends "2", and
        // lastResult is true only when the stored result is "Y". A missing or non-numeric count
        // throws, which is caught and logged, and then nothing is sent.
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "asr");
            JsonObject dataObject = new JsonObject();
            dataObject.addProperty("role", mCurrentEntity.getAnswerRole());
            dataObject.addProperty("screenTips", mCurrentEntity.getScreenTips());
            dataObject.addProperty("currentCheckIndex", ""+(Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1));
            dataObject.addProperty("maxCheckCount", mCurrentEntity.getPointMaxCheckTimes());
            dataObject.addProperty("pointId", mCurrentEntity.getPointId());
            if (mCurrentEntity != null){
                if (mCurrentEntity.getPointAiCheckResult().equals("Y")){
                    dataObject.addProperty("lastResult", true);
                }else {
                    dataObject.addProperty("lastResult", false);
                }
            }else {
                dataObject.addProperty("lastResult", false);
            }
            dataObject.addProperty("lastResultDesc",mCurrentEntity.getPointAiCheckResultDescription());
            jsonObject.add("data", dataObject);
            sendPointToWX(jsonObject.toString());
            Log.d("qazx",dataObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a recognition run. It hides the hint, sends the final state and shows the success or
     * fail dialog for one second. Only success moves on, through onSuccessDialogDone and nextStep;
     * after a failure the point stays current until the user presses the action button.
     */
    private void stopRecognize() {
        isNormalRecognizing = false;
        hint_text_ll.setVisibility(View.GONE);
        sendAsrMessage();

        if (mCurrentEntity != null && mCurrentEntity.getPointAiCheckResult().equals("Y")) {
            if (recognizeSuccessDialog != null && !recognizeSuccessDialog.isShowing()) {
                recognizeSuccessDialog.show();
            }

            mHandler.postDelayed(() -> onSuccessDialogDone(), 1000);

        } else {
            if (recognizeFailDialog != null && !recognizeFailDialog.isShowing()) {
                recognizeFailDialog.show();
            }

            mHandler.postDelayed(() -> onFailDialogDone(), 1000);
        }
    }

    private void onSuccessDialogDone() {
        if (recognizeSuccessDialog != null && recognizeSuccessDialog.isShowing()) {
            recognizeSuccessDialog.dismiss();
        }
        nextStep();
    }

    private void onFailDialogDone() {
        if (recognizeFailDialog != null && recognizeFailDialog.isShowing()) {
            recognizeFailDialog.dismiss();
        }
    }

    /**
     * Also drops the reference, so a later showRecognizeDialog builds a new dialog instead of
     * reusing this one.
     */
    private void dismissRecognizeDialog() {
        if (dialog_recognize != null && dialog_recognize.isShowing()) {
            dialog_recognize.dismiss();
            dialog_recognize = null;
        }
    }

    /**
     * Closes any recognition dialog already showing, so only one is ever on screen.
     */
    private void showRecognizeDialog(String msg, int type) {
        dismissRecognizeDialog();
        dialog_recognize = mDialogUtil.recognizeDialog(msg, type);
        if (dialog_recognize != null && !dialog_recognize.isShowing()) {
            dialog_recognize.show();
        }
    }

    /**
     * First attempt: shows the attempt-1 dialog, reports the state and waits 2 s before listening.
     * Later attempts show their own number inside vaRRecognnize.
     */
    private void doVarAction() {
        showRecognizeDialog("第1次语音识别中", 0);
        sendAsrMessage();

        mHandler.postDelayed(() -> delayedVaRecognize(), 2000);
    }

    private void delayedVaRecognize() {
        vaRRecognnize();
    }

    /**
     * One recognition attempt. The attempt number is the stored count plus one and must not pass
     * pointMaxCheckTimes: with max "3", attempts 1 to 3 run and a fourth call goes straight to
     * stopRecognize. Every outcome stores its attempt number, so a retry 1 s later sees the next
     * number. A parse error or any other exception ends the run the same way.
     */
    private void vaRRecognnize() {
        try {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            final int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;


            // 未超过最大识别次数
            if (currentCheckTimes <= maxCheckTimes) {
                // 显示语音识别对话框
                if (currentCheckTimes != 1) {
                    showRecognizeDialog("第" + currentCheckTimes + "次语音识别中", 0);
                }

                mRecognizeManager.recognizeSpeech(new ResultCallBack() {
                    @Override
                    public void onCallback(ResultBean bean) {
                        dismissRecognizeDialog();

                        switch (bean.getCode()) {
                            case ResultCode.RESULT_OK:
                                if (bean.getResultStr() != null) {
                                    // 去掉重复字符
                                    StringBuffer build = new StringBuffer();
                                    for (int c = 0; c < bean.getResultStr().length(); c++) {
                                        char mChar = bean.getResultStr().charAt(c);
                                        if ((bean.getResultStr().indexOf(mChar)) == (bean.getResultStr().lastIndexOf(mChar))) {//没有重复
                                            build.append(mChar);
                                        } else {
                                            if ((bean.getResultStr().indexOf(mChar)) == c) {
                                                build.append(mChar);
                                            }
                                        }
                                    }
                                    String result = new String(build);
                                    // 比较识别结果与期望答案
                                    if (mCurrentEntity.getExpectedAnswer().equals(result)) {

                                        mCurrentEntity.setPointAiCheckResult("Y");
                                        mCurrentEntity.setPointAiCheckResultDescription(result);
                                        mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                                        hint_text_tv3.setVisibility(View.GONE);
                                        // 符合
                                        stopRecognize();
                                    } else {
                                        // 不符合
                                        hint_text_tv3.setVisibility(View.VISIBLE);
                                        hint_text_tv3.setText("识别到：" + result);
                                        mCurrentEntity.setPointAiCheckResult("N");
                                        mCurrentEntity.setPointAiCheckResultDescription(result);
                                        mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                                        ToastUtil.reset();
                                        // A mismatch shows what was heard and retries 1 s later.
                                        // Every retry path sends the state before listening again.
                                        mHandler.postDelayed(() -> retryRecognize(), 1000);
                                    }
                                }
                                break;
                            // A network failure still uses up an attempt, because the count is
                            // stored before the retry.
                            case ResultCode.ERROR_INTERNET_FAILED:
                                mCurrentEntity.setPointAiCheckResult("N");
                                mCurrentEntity.setPointAiCheckResultDescription("网络请求错误");
                                mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                                ToastUtil.reset();
                                ToastUtil.showToast(mContext, "网络请求错误", 200);
                                mHandler.postDelayed(() -> retryAfterNetworkError(), 1000);
                                break;
                            default:
                                mCurrentEntity.setPointAiCheckResult("N");
                                mCurrentEntity.setPointAiCheckResultDescription("识别出错");
                                mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
                                ToastUtil.reset();
                                ToastUtil.showToast(mContext, bean.getCode() + ":识别出错再来一次", 200);
                                mHandler.postDelayed(() -> retryAfterRecognizeError(), 1000);
                                break;
                        }
                    }

                    private void retryRecognize() {
                        sendAsrMessage();
                        vaRRecognnize();
                    }

                    private void retryAfterNetworkError() {
                        sendAsrMessage();
                        vaRRecognnize();
                    }

                    private void retryAfterRecognizeError() {
                        sendAsrMessage();
                        vaRRecognnize();
                    }
                }, 0);
            } else {
                // Attempts used up: the run ends with the stored "N" result.
                hint_text_tv3.setVisibility(View.GONE);
                // 超过最大识别次数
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
     * Main-thread handler for the speech helper's messages and for every delayed step in this
     * class. It holds the activity only through a weak reference.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Must run before the first point. It switches the shared recorder statics to screen-only
     * capture with no picture capture, sets up speech at the speechSpeed extra, and reads identity
     * and room extras. A speed of "-1" later turns off speaking and the face check at speech
     * start, and speakTalkContent calls selfIntroduceFace instead.
     */
    @Override
    public void initData() {
        MediaMuxerThread.useCamera = false;
        MediaMuxerThread.onlyRecordScreen = true;
        MuxerMediaRecorder.shouldCapturePic = false;

        // 语速
        mSpeed = getIntent().getStringExtra("speechSpeed");

        mLocalRecordSpeakHelperXF = LocalRecordSpeakHelperXF.getInstance(this);
        mLocalRecordSpeakHelperXF.setIsReading(false);
        mLocalRecordSpeakHelperXF.setSpeed(mSpeed);
        mLocalRecordSpeakHelperXF.setOnLocalSpeakListener(mHandler);
        mLocalRecordSpeakHelperXF.initialGoogleTts();
        // 录制流水号
        recordNo = getIntent().getStringExtra("recordNo");
        // 业务流水号
        contNo = getIntent().getStringExtra("contNo");
        // 应用标识
        sdkAppId = getIntent().getIntExtra("sdkAppId", 0);
        roomId = getIntent().getIntExtra("roomId", 0);
        // 用户id
        userId = getIntent().getStringExtra("userId");
        // 用户签名
        userSign = getIntent().getStringExtra("userSign");
        // 录制类型
        recordType = getIntent().getStringExtra("recordType");
        // 录制子类型
        subRecordType = getIntent().getStringExtra("subRecordType");
        // 远程录制模式
        mModeType = getIntent().getStringExtra("modeType");
        mTRTCVideoStreams = new ArrayList<>();

        // 话术列表
        wordEntities = (ArrayList<NewLocalWordEntity>) getIntent().getSerializableExtra("wordListData");
        LocalLogUtil.level1logi(this, TAG, "远程语速：" + mSpeed);
        // 获取话术数据
        if (wordEntities != null && wordEntities.size() > 0) {
            // The first point carries the session-wide flags and the video serial. With no points,
            // both flags keep their "N" defaults and mRecordNo stays null, which onActivityResult
            // refuses.
            NewLocalWordEntity mTalkListBean = wordEntities.get(0);
            mBroadCaseFlag = mTalkListBean.getBroadcastFlag();
            mRecordNo = mTalkListBean.getRecordNo();
            mAiCheckFlag = mTalkListBean.getAiCheckFlag();
            mTalkListBean.getPointQcTimes();
        }

        // The helper is asked for the recognition manager right away. A null manager later makes
        // normalRecognize and faceRecognizeRM3 do nothing.
        mCameraHelper = new LocalRecordCameraHelper(RemoteRecord.this, null, null);
        if (mCameraHelper != null) {
            mRecognizeManager = mCameraHelper.getRecogniseManager();
        }
        wordNodeInfoList = new ArrayList<>();
        //初始化H5
        baseH5Url = APIInterface.mImageUrl + "?wsRoomId=" + roomId + "&wsSid=" + userId + "&wsRole=watch";
        // 签名
        signH5Url = APIInterface.mH5Url + "?wsRoomId=" + roomId + "&wsSid=" + userId + "&wsRole=watch"+"&htmlType=replayer&wsType=sign";
        // These strings carry the room, this user as the sid and the watch role. Room 1001 and
        // user "agent01" give "?wsRoomId=1001&wsSid=agent01&wsRole=watch&htmlType=image".
        endHtmlBackPar = "?wsRoomId=" + roomId + "&wsSid=" + userId + "&wsRole=watch"+"&htmlType=image";
        backPar = "&wsRoomId=" + roomId + "&wsSid=" + userId + "&wsRole=watch"+"&htmlType=image";
        Log.d("h5Url", "initData: h5Url---" + baseH5Url);
        // Ids from a previous pass are dropped so the location request covers only users seen in
        // this session.
        if (userIds != null) {
            userIds.clear();
        } else {
            userIds = new ArrayList<>();
        }
        userEntities = null;
        // 启动定位
        startLocate();
        // Order matters: enterRoom reads mTRTCParams from initTRTCRoom and mTRTCCloud from
        // initTRTCSDK, and the camera-switch handler set by initEvent uses the same cloud
        // instance.
        initTRTCRoom();
        initTRTCSDK();
        initEvent();
        enterRoom();

        // Binding is asynchronous, so socketService is still null when this returns.
        openSocket();
        // Reads the first point, so the script list must not be empty.
        Unshow();
        rvTalkResultRemoteRecord.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalTalkResultAdapter(this);
        rvTalkResultRemoteRecord.setAdapter(adapter);

        // Built once here and reused by stopRecognize.
        recognizeSuccessDialog = mDialogUtil.recognizeResultDialog(true, "识别成功");
        recognizeFailDialog = mDialogUtil.recognizeResultDialog(false, "识别失败");

        executeEnvDetect();
    }

    /**
     * Shows the pre-recording check panel and runs the checks, creating the adapter only once.
     * When the checks finish, onEnvDetectFinish tries to start the session.
     */
    private void executeEnvDetect(){
        if (envDetectAdapter == null){
            envDetectAdapter = new EnvDetectAdapter(this, R.id.ll_env_detect);
        }

        showEnvLayout();

        envDetectAdapter.execute().onFinishCallback(v -> onEnvDetectFinish(v));
    }

    /**
     * Start gate. RM2 needs at least 2 people in the video layout and RM3 at least 3, otherwise a
     * toast appears and startClickable stays true for a later try. With enough people and, on API
     * 23 and up, camera, microphone and storage granted, the presenter is asked for the start
     * state, with isSelfIntroduceFlag "N" when the speed is "-1" and "Y" otherwise. Both its
     * success and failure replies call startRecord.
     */
    private void onEnvDetectFinish(View v) {
        if (startClickable){
            // 最少人数
            if (TextUtils.equals("RM2", mModeType)) {
                if (mTRTCVideoLayout.getCuntNo() < 2){
                    ToastUtils.showLong(getString(R.string.rm_can_not_start_with_less_person));
                    return;
                }
            }else if (TextUtils.equals("RM3", mModeType)) {
                if (mTRTCVideoLayout.getCuntNo() < 3){
                    ToastUtils.showShort(getString(R.string.rm_can_not_start_with_less_person));
                    return;
                }
            }

            // Hands the cloud instance to the shared APIContext. onDestroy resets it with null.
            APIContext.initTrtcCloud(mTRTCCloud);

            boolean hasPermissionCamera = PermissionUtil.isHasPermission(this, Manifest.permission.CAMERA);
            boolean hasPermissionMic = PermissionUtil.isHasPermission(this, Manifest.permission.RECORD_AUDIO);
            boolean hasStoage = PermissionUtil.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasPermissionCamera && hasPermissionMic && hasStoage) {
                    // 开启和告知视频流程
                    String isSelfIntroduceFlag;
                    if (mSpeed.equals("-1")) {
                        isSelfIntroduceFlag = "N";
                    } else {
                        isSelfIntroduceFlag = "Y";
                    }

                    mPresenter.getStartStatePort(contNo, recordNo, recordType, subRecordType, mModeType, isSelfIntroduceFlag);
                } else {
                    showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
                }
            } else {
                String isSelfIntroduceFlag;
                if (mSpeed.equals("-1")) {
                    isSelfIntroduceFlag = "N";
                } else {
                    isSelfIntroduceFlag = "Y";
                }

                mPresenter.getStartStatePort(contNo, recordNo, recordType, subRecordType, mModeType, isSelfIntroduceFlag);
            }

            // Cleared even when only the permission dialog was shown, so a later environment check
            // finish will not ask again.
            startClickable = false;
        }
    }

    private void showEnvLayout() {
        // Shows the check panel inside the script area and hides the action and file buttons while
        // the checks run.
        envDetectAdapter.getLayout().setVisibility(View.VISIBLE);

        mWordTitleText.setText("录制前检测");

        btnLookFile.setVisibility(View.GONE);
        mNoticeLinearLayout.setVisibility(View.GONE);
        mWordListLinearLayout.setVisibility(View.VISIBLE);
        mActionButton.setVisibility(View.GONE);
    }

    private void hideEnvLayout() {
        // Restores the file and action buttons once recording is about to start or the start was
        // refused.
        envDetectAdapter.getLayout().setVisibility(View.GONE);

        mWordTitleText.setText("");

        btnLookFile.setVisibility(View.VISIBLE);
        mWordListLinearLayout.setVisibility(View.GONE);
        mActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Makes point i the current one. It shows the text, resets the point's result ("Y" for check
     * types "" and "0", otherwise "N", with zero tries in both cases), labels the action button,
     * stores the start time and starts speaking. Speech then triggers the face and voice checks
     * through mHandler.
     */
    private void speakTalkContent(int i) {
        mCurrentEntity = wordEntities.get(i);
        if (mCurrentEntity == null) {
            ToastUtil.showShort(mContext, "数据为空");
            return;
        }
        mWordListLinearLayout.setVisibility(View.VISIBLE);
        rlScreenFile.setVisibility(View.GONE);
        llCheckResultRemoteRecord.setVisibility(View.GONE);

        if (mCurrentEntity.getCheckType() != null && (mCurrentEntity.getCheckType().equals("") || mCurrentEntity.getCheckType().equals("0"))) {
            // 不需要质检
            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("不需要检测");
            mCurrentEntity.setCurrentPointAiCheckTimes("0");
        } else {
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("未检测");
            mCurrentEntity.setCurrentPointAiCheckTimes("0");
        }

        int mNextPointIndex = CommonUtils.nextNotPassTalkIndex(i, wordEntities);
        if (mNextPointIndex == -1) {
            // No unchecked point remains after this one: the button reads "查看质检结论" when AI checks
            // apply, otherwise "结束录制". nextStep compares against that first label.
            if (getCanAiCheck()) {
                mActionButton.setText("查看质检结论");
            } else {
                mActionButton.setText("结束录制");
                tvTalkPresentationRecord.setVisibility(View.GONE);
            }
        } else {
            mActionButton.setText("下一步");
        }

        // Sort is 0-based: sort "2" in a list of 5 gives "3/5" followed directly by the point
        // name.
        String talkTitle = "" + (Integer.parseInt(mCurrentEntity.getSort()) + 1) + "/" + wordEntities.size() + mCurrentEntity.getPointName();
        // 替换空格
        String talkContent = mCurrentEntity.getTalkContent().replaceAll("[ ]", "");
        mWordContentText.setMText(talkContent);
        mWordTitleText.setText(talkTitle);
        // Posted so the scroll happens after the new text has been laid out.
        remoteRecordScllw.post(new Runnable() {
            @Override
            public void run() {
                remoteRecordScllw.fullScroll(View.FOCUS_UP);
            }
        });

        // Start time is the chronometer reading converted by transFromTime, except point 0, which
        // is always "0".
        String endTime = CommonUtils.transFromTime(getRealTime(tvRecordTimeRemoteRecord));
        mCurrentEntity.setPointStartTime(i == 0 ? "0" : endTime);

        mCheckIndex = 0;
        isNeedLookFile();
        // With speaking off there is no speech-start message, so the face check starts here
        // instead.
        if (mSpeed.equals("-1")) {
            selfIntroduceFace();
        }
        speak(mCurrentEntity.getTalkContent());
    }

    /**
     * Binds SocketService with the room and user. onServiceConnected stores the service, and
     * onDestroy unbinds through the same connection.
     */
    private void openSocket() {
        // 长链接相关，此处进行初始化
        Intent socketInten = new Intent(RemoteRecord.this, SocketService.class);
        socketInten.putExtra("roomId", roomId + "");
        socketInten.putExtra("userId", userId);
        serviceConnection = new ServiceConnection() {
            //当Service服务启动及绑定后会触发
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketService.MyBinder mBinder = (SocketService.MyBinder) service;
                //获取service描述符
                socketService = mBinder.getService();
            }

            //当Service服务发生意外（非正常断开）时触发
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(socketInten, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Wires every button. Back asks before discarding unless the video was saved. The action
     * button refuses to advance while the file or sign button is showing and has not been pressed
     * for this point (examineType 0), with a hint chosen by that button's label.
     */
    private void initEvent() {
        mBackImageView.setOnClickListener(v -> {
            if (!isSaved) {
                closePage();
            } else {
                finish();
                APIInterface.sendCallback("Canceled", "用户取消");
            }
        });
        /**
         * 显示或隐藏话术
         */
        mShowWordTextView.setOnClickListener(v -> {
            // Showing the script again re-checks whether the file or sign button belongs to the
            // current point.
            if (mWordListLinearLayout.getVisibility() == View.VISIBLE) {
                mWordListLinearLayout.setVisibility(View.GONE);
                mShowWordTextView.setText("显示话术");
            } else {
                mWordListLinearLayout.setVisibility(View.VISIBLE);
                isNeedLookFile();
                mShowWordTextView.setText("隐藏话术");
            }
        });
        mSwitchCameraImageView.setOnClickListener(v -> {
            // Switches the camera used for the local TRTC preview.
            mTRTCCloud.switchCamera();
        });

        /**
         * 开始录制
         */
        mStartRecordLinearLayout.setOnClickListener(v -> {
            // 最少人数
                if (TextUtils.equals("RM2", mModeType)) {
                    // Same person-count and permission checks as onEnvDetectFinish, but without
                    // the startClickable guard, so every tap can request a new start.
                    if (mTRTCVideoLayout.getCuntNo() < 2){
                        ToastUtils.showLong(getString(R.string.rm_can_not_start_with_less_person));
                        return;
                    }
                }else if (TextUtils.equals("RM3", mModeType)) {
                    if (mTRTCVideoLayout.getCuntNo() < 3){
                        ToastUtils.showShort(getString(R.string.rm_can_not_start_with_less_person));
                        return;
                    }
                }

                APIContext.initTrtcCloud(mTRTCCloud);

            boolean hasPermissionCamera = PermissionUtil.isHasPermission(this, Manifest.permission.CAMERA);
            boolean hasPermissionMic = PermissionUtil.isHasPermission(this, Manifest.permission.RECORD_AUDIO);
            boolean hasStoage = PermissionUtil.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasPermissionCamera && hasPermissionMic && hasStoage) {
                    // 开启和告知视频流程
                    String isSelfIntroduceFlag;
                    if (mSpeed.equals("-1")) {
                        isSelfIntroduceFlag = "N";
                    } else {
                        isSelfIntroduceFlag = "Y";
                    }

                    mPresenter.getStartStatePort(contNo, recordNo, recordType, subRecordType, mModeType, isSelfIntroduceFlag);
                } else {
                    showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
                }
            } else {
                String isSelfIntroduceFlag;
                if (mSpeed.equals("-1")) {
                    isSelfIntroduceFlag = "N";
                } else {
                    isSelfIntroduceFlag = "Y";
                }

                mPresenter.getStartStatePort(contNo, recordNo, recordType, subRecordType, mModeType, isSelfIntroduceFlag);
            }
        });

        mActionButton.setOnClickListener(v -> {
            // examineType is 0 until the file or sign button is pressed and returns to 0 in
            // nextStep. The label texts compared here are set in isNeedLookFile.
            if (btnLookFile.getVisibility() == View.VISIBLE && examineType == 0) {
                if (btnLookFile.getText().toString().equals("查看文件")) {
                    ToastUtils.showShort("请先查看文件再点击下一步");
                } else if (btnLookFile.getText().toString().equals("提示语抄录")) {
                    ToastUtils.showShort("请先抄录再点击下一步");
                } else {
                    ToastUtils.showShort("请先发送签名再点击下一步");
                }

            } else {
                nextStep();
            }
        });

        // Disabled for 3 s against repeated taps. Setting examineType to 1 lets the action button
        // advance even before the peer has finished.
        btnLookFile.setOnClickListener(v -> {
            btnLookFile.setEnabled(false);
            mHandler.postDelayed(() -> enableLookFileButton(), 3000);
            examineType = 1;
            lookFile();
        });

        btnOverRemoteRecord.setOnClickListener(v -> {
            // Disabled so stopRecord, and with it the video check, runs only once.
            btnOverRemoteRecord.setEnabled(false);
            stopRecord();
        });

        btnRetry.setOnClickListener(v -> {
            loadFileUrl();
        });

        btnCloseFile.setOnClickListener(v -> {
            rlScreenFile.setVisibility(View.GONE);
            mWordListLinearLayout.setVisibility(View.VISIBLE);
            isNeedLookFile();
        });

        // Greys the button for 3 s and resends the last point message. reSendPoint already reloads
        // the page, and loadFileUrl then loads it once more.
        btnReSend.setOnClickListener(v -> {
            btnReSend.setEnabled(false);
            btnReSend.setBackground(getResources().getDrawable(R.drawable.shape_btn_bluegray_20));
            mHandler.postDelayed(() -> enableReSendButton(), 3000);
            reSendPoint();
            loadFileUrl();
        });

        btnReformRemoteRecord.setOnClickListener(v -> {
            // Restarts at the index nextNotPassTalkIndex gives for -1, the same value nextStep
            // treats as the first point that has not passed.
            mCurrentIndex = CommonUtils.nextNotPassTalkIndex(-1, wordEntities);
            speakTalkContent(mCurrentIndex);
        });
    }

    /**
     * Keeps the message so reSendPoint can send it again. Requires socketService to be bound.
     */
    private void sendPointToWX(String s) {
        currentMessage = s;
        socketService.sendMessage(s);
        Log.i("小程序", "initEvent: 开始发送消息" + s.toString());
    }

    /**
     * Sends the message last passed to sendPointToWX, so it repeats the most recent file, sign or
     * recognition-state message.
     */
    private void reSendPoint() {
        socketService.sendMessage(currentMessage);
        loadFileUrl();
        Log.i("小程序", "initEvent: 重新发送消息" + currentMessage.toString());
    }

    /**
     * Tells the peer signing is over with {type:"signover", data:"signEnd"}. A send error is
     * caught and logged.
     */
    private void sendToWXSingEnd()
    {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "signover");
            jsonObject.addProperty("data", "signEnd");
            socketService.sendMessage(jsonObject.toString());
        } catch (Exception e) {e.printStackTrace();}

        Log.i("小程序", "initEvent: 签名结束，向小程序发送通知" + currentMessage.toString());
    }

    private void enableLookFileButton(){
        btnLookFile.setEnabled(true);
    }
    private void enableReSendButton(){
        btnReSend.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue_20dp));
        btnReSend.setEnabled(true);
    }

    /**
     * Advances to the next point, or finishes when none remain. It refuses while speech, a face
     * check or voice recognition is running, or while a file or sign poll is pending. Otherwise it
     * stores the current point's end time and asks nextNotPassTalkIndex for the next index; -1
     * either stops recording (no AI checks, and the button does not read "查看质检结论") or shows the
     * result list.
     */
    private void nextStep() {
        if ((mLocalRecordSpeakHelperXF != null && mLocalRecordSpeakHelperXF.isReading()) || isFaceRecognizing || isNormalRecognizing) {
            // The hint names speaking only when speaking is allowed; otherwise the face check is
            // the likely cause.
            if (getCanSpeak()) {
                ToastUtil.showShort(mContext, "正在播报或操作中，请稍后");
            } else {
                ToastUtil.showShort(mContext, "正在同框检测或操作中，请稍后");
            }
            return;
        }

        if (isQueryRunning) {
            ToastUtils.showShort(getString(R.string.querying_sign_or_read));
            return;
        }

        hint_text_tv3.setVisibility(View.GONE);
        examineType = 0;
        LocalLogUtil.level1logi(this, TAG, "远程下一步：" + mCurrentIndex + "节点");

        if (mCurrentEntity != null) {
            String endTime = CommonUtils.transFromTime(getRealTime(tvRecordTimeRemoteRecord));
            mCurrentEntity.setPointEndTime(endTime);
            mCurrentEntity.setPointAiCheckTime("");
        }

        int index = CommonUtils.nextNotPassTalkIndex(mCurrentIndex, wordEntities);
        if (index == -1) {
            if (!getCanAiCheck() && !mActionButton.getText().equals("查看质检结论")) {
                stopRecord();
                Log.e("chakanyixia","执行了");
            } else {
                mWordListLinearLayout.setVisibility(View.GONE);
                llCheckResultRemoteRecord.setVisibility(View.VISIBLE);

                // -1 from the start means every point passed. Then only the summary shows;
                // otherwise a redo button appears when AI checks apply.
                int firstNotPassTalkIndex = CommonUtils.nextNotPassTalkIndex(-1, wordEntities);
                boolean isPass = firstNotPassTalkIndex == -1;
                if (isPass) {
                    btnReformRemoteRecord.setVisibility(View.GONE);
                    tvTalkPresentationRecord.setVisibility(View.VISIBLE);
                } else {
                    if (getCanAiCheck()) {
                        btnReformRemoteRecord.setVisibility(View.VISIBLE);
                        tvTalkPresentationRecord.setVisibility(View.GONE);
                    } else {
                        btnReformRemoteRecord.setVisibility(View.GONE);
                        tvTalkPresentationRecord.setVisibility(View.VISIBLE);
                    }
                }

                adapter.setData(wordEntities);
            }
        } else {
            mCurrentIndex = index;
            speakTalkContent(mCurrentIndex);
        }
    }


    public void Unshow() {
        // The title is hidden only when the first point's name is exactly "19.请投保人签字".
        if (wordEntities.get(0).getPointName().equals("19.请投保人签字")) {
            mWordTitleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 查看文件按钮
     */
    private int examineType = 0;
    /**
     * Starts the file or signature step of the current point. Type "8" sends a "point" read
     * message listing each file, loads a read page that joins each file's page with "!!!", and
     * starts polling read state after 20 s. Type "9" sends a "sign" message for the first
     * signature entry, loads the signature page and polls sign state at once. Other types do
     * nothing.
     */
    private void lookFile() {
        // 节点检测类型为8 进入文件逻辑，为9进入签名逻辑
        Log.i("lookFile", "lookFile: "+mCurrentEntity.getCheckType());
        if (mCurrentEntity.getCheckType().equals("8")) {
            // 文件逻辑
            try {
                rlScreenFile.setVisibility(View.VISIBLE);
                mWordListLinearLayout.setVisibility(View.GONE);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("type", "point");
                JsonArray jsonArray;
                JsonObject dataObject;
                String encodeList;
                loadUrlList ="";
                dataObject = new JsonObject();
                // A null or empty role is sent as "2".
                if(mCurrentEntity.getRole() != null){
                    if(!mCurrentEntity.getRole().equals("")){
                        dataObject.addProperty("role", mCurrentEntity.getRole());
                    }
                    else{
                        dataObject.addProperty("role", "2");
                    }
                }
                else{
                    dataObject.addProperty("role", "2");
                }
                dataObject.addProperty("action", "read");
                jsonArray = new JsonArray();
                if(mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().size() > 0) {
                    for (NewLocalWordEntity.FileOnScreenData fileOnScreenData : mCurrentEntity.getFileOnScreenList()) {

                        JsonObject objectuRL = new JsonObject();
                        objectuRL.addProperty("fileType", "");
                        objectuRL.addProperty("fileId", fileOnScreenData.getFileId());
                        objectuRL.addProperty("fileUrl", fileOnScreenData.getFileUrl());
                        jsonArray.add(objectuRL);//多个fileUrl

                        String upFileUrl = fileOnScreenData.getFileUrl();
                        // The text after the first "?" decides the page: if it contains
                        // "image.html", the image viewer wraps it as src; otherwise the file URL
                        // itself gets the room parameters. With no "?", indexOf gives -1 and
                        // substring(0) is the whole URL.
                        int index = upFileUrl.indexOf("?");
                        substring = upFileUrl.substring(index + 1);
                        String tag = "dayiin";
                        String pageUrl = "";
                        Log.e(tag,upFileUrl);
                        Log.e(tag,substring);

                        if(substring.indexOf("image.html") != -1){
                            pageUrl = APIInterface.mImageUrl + "?src="+ substring +
                                        "&wsRoomId=" + roomId + "&wsSid="+ userId+"&wsRole=watch&htmlType=image";
                        }else {
                            pageUrl = upFileUrl +
                                    "&wsRoomId=" + roomId + "&wsSid="+ userId+"&wsRole=watch&htmlType=image";
                        }
                            Log.e("base",fileOnScreenData.getFileUrl());
                            // The first page starts the list and later ones are appended with
                            // "!!!", so pages A and B give "A!!!B".
                            if(TextUtils.equals("", loadUrlList)){
                                loadUrlList = pageUrl;
                            }else {
                                loadUrlList += ("!!!" + pageUrl);
                            }
                            Log.e("loadUrlList",loadUrlList);
                    }
                    // The joined list is encoded once as a whole, so the "!!!" separators and each
                    // page's own query survive as one urls value.
                    encodeList = Uri.encode(loadUrlList);
                    outframeUrl = APIInterface.mH5Url + "?wsRoomId=" + roomId + "&wsSid=" + userId + "&wsRole=watch"+"&htmlType=replayer"+"&wsType=read&urls="+ encodeList;
                }
                dataObject.add("url", jsonArray);
                jsonObject.add("data", dataObject);
                // Must be set before loadFileUrl, which picks the read page from this value.
                wsType = 1;
                LocalLogUtil.level1logi(this, TAG, "远程投屏给小程序发送消息：" + jsonObject.toString());
                loadFileUrl();
                sendPointToWX(jsonObject.toString());
                // Set at once, so nextStep waits for the result through the 20 s delay as well as
                // the polling.
                isQueryRunning = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalLogUtil.level1logi(RemoteRecord.this, TAG, "远程文件开始查询阅读状态");
                        queryFileOver();
                    }
                }, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mCurrentEntity.getCheckType().equals("9")) {
            // 签名逻辑
            try {
                rlScreenFile.setVisibility(View.VISIBLE);
                mWordListLinearLayout.setVisibility(View.GONE);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("type", "point");
                JsonObject dataObject;
                JsonArray jsonArray;
                dataObject = new JsonObject();
                // Sign role "6" is sent as role "2" with sign type "text", a copied prompt; any
                // other role is sent as is with sign type "name". Only the first entry is used,
                // and an empty list throws, which is caught and logged.
                if (TextUtils.equals("6",mCurrentEntity.getSignAirList().get(0).getSignRole())){
                    dataObject.addProperty("role", "2");
                    dataObject.addProperty("signType", "text");
                }else {
                    dataObject.addProperty("role", mCurrentEntity.getSignAirList().get(0).getSignRole());
                    dataObject.addProperty("signType", "name");
                }
                dataObject.addProperty("action", "sign");
                jsonArray = new JsonArray();

                dataObject.addProperty("signId", mCurrentEntity.getSignAirList().get(0).getSignId());
                jsonArray.add(mCurrentEntity.getSignAirList().get(0).getSignUrl());
                dataObject.add("codeUrl", jsonArray);

                jsonObject.add("data", dataObject);
                sendPointToWX(jsonObject.toString());
                // 0 makes loadFileUrl open signH5Url.
                wsType = 0;
                loadFileUrl();
                querySign();
            } catch (Exception e) {
                LocalLogUtil.level1logi(this, TAG, "远程投屏文件异常2" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    /**
     * Turns on custom audio capture and volume events every 300 ms, which drive the tiles' volume
     * bars. As anchor, the local preview gets a tile allocated for this user's big stream, and
     * encoder and network settings are applied before entering the room.
     */
    private void enterRoom() {
        // 打开自定义音频采集，设置系统音量类型
        mTRTCCloud.enableCustomAudioCapture(true);
        mTRTCCloud.setSystemVolumeType(1);
        // 设置音量提示
        mTRTCCloud.enableAudioVolumeEvaluation(300);
        // 如果主播，打开本地预览
        if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            TXCloudVideoView localVideoView = mTRTCVideoLayout.allocCloudVideoView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            if (localVideoView != null) {
                mTRTCCloud.startLocalPreview(true, localVideoView);
            } else {
                ToastUtil.showShort(mContext, "无法找到一个空闲的 View 进行预览，本地预览失败。");
            }
        }
        setTRTCCloudParam();
        // 进入房间
        mTRTCCloud.enterRoom(mTRTCParams, 0);


    }

    /**
     * Converts "hh:mm:ss" to seconds: "01:02:03" gives 3723. Fewer than three parts or non-numeric
     * parts throw.
     */
    private int timeStringToSecond(String time) {
        String[] temp = time.split(":");
        String hour = temp[0];
        String minute = temp[1];
        String second = temp[2];
        return Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
    }


    /**
     * A speed of "-1" means silent. Otherwise speech starts 10 ms later on the main thread, and
     * the helper reports start, done or error back through mHandler.
     */
    private void speak(final String content) {
        if (TextUtils.equals("-1", mSpeed)) {
            return;
        }
        mHandler.postDelayed(() -> startSpeakContent(content), 10);
    }

    private void startSpeakContent(String content) {
        mLocalRecordSpeakHelperXF.startSpeak(content);
    }

    /**
     * Builds the room parameters from the intent extras. The anchor role makes enterRoom start the
     * local preview.
     */
    private void initTRTCRoom() {
        mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSign, roomId, "", "");
        mTRTCVideoLayout.setMySelfUserId(userId);

        // 设置为主播
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAnchor;
    }

    /**
     * The listener keeps the activity only through a SoftReference. Custom video capture stays
     * off, so TRTC uses the camera itself.
     */
    private void initTRTCSDK() {
        mTRTCListener = new TRTCCloudListenerImpl(this);
        mTRTCCloud = TRTCCloud.sharedInstance(this);
        mTRTCCloud.setListener(mTRTCListener);
        mTRTCCloud.enableCustomVideoCapture(false);
    }

    /**
     * Encodes at 640x360, 15 fps and 600 kbps, prefers clarity on weak networks, and prefers
     * remote big streams.
     */
    private void setTRTCCloudParam() {
        mTRTCCloud.setGSensorMode(2);

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        encParam.videoResolutionMode = 0;
        mTRTCCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = TRTCCloudDef.TRTCVideoQosPreferenceClear;
        mTRTCCloud.setNetworkQosParam(qosParam);

        mTRTCCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Full screen is set before the layout id is returned, so the layout is inflated without a
     * status bar.
     */
    @Override
    public int setLayout() {

        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置状态栏隐藏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return R.layout.activity_remote_record;
    }


    /**
     * 横屏
     */
    public void initScreen() {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The back key goes through the back image's click, so the discard prompt applies. Other keys
     * return false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBackImageView != null) {
                mBackImageView.performClick();
            }

            return true;
        }

        return false;
    }

    /**
     * Turns recorder frames back on. If the activity was stopped earlier, a dialog reports the
     * interruption, and confirming it finishes with SDKError.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MediaMuxerThread.setRecord(true);
        if (jumpToOtherApp) {
            DialogUtil dialogUtil = new DialogUtil(this);
            Dialog dialog = dialogUtil.oneMessageOneAcrossButtonDialog("检测到您有切屏操作，本次录制中断，请重新录制", "确定",
                    d -> onSplitScreenConfirm(d));
            dialog.show();
        }
    }

    private void onSplitScreenConfirm(Dialog d) {
        d.dismiss();
        finish();
        APIInterface.sendCallback("SDKError", "检测到您有切屏操作，本次录制中断，请重新录制");
    }

    /**
     * EventBus registration lasts only while the activity is started, so onMoonEvent misses events
     * posted while it is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pauses recorder frames, releases speech and unregisters from EventBus. It also marks the
     * switch away that onResume reports.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MediaMuxerThread.setRecord(false);

        if (mLocalRecordSpeakHelperXF != null) {
            mLocalRecordSpeakHelperXF.release();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        jumpToOtherApp = true;
    }

    /**
     * Leaves the room, stops the bitrate loop and frees the camera, recognition and speech
     * helpers. It also unregisters the network receiver, unbinds the socket, clears the shared
     * cloud reference and cancels the watermark timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        exitRoom();

        bitrateRunning = false;
        // cancel(true) interrupts the sleep, and the false loop flag lets doInBackground return.
        bitrateTask.cancel(true);

        // 释放相机资源
        if (mCameraHelper != null) {
            mCameraHelper.releaseResource();
        }
        // 释放语音识别资源
        if (mRecognizeManager != null) {
            mRecognizeManager.release();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (mLocalRecordSpeakHelperXF != null) {
            mLocalRecordSpeakHelperXF.release();
        }

        if (mNetBroadcastReceiver != null) {
            unregisterReceiver(mNetBroadcastReceiver);
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        APIContext.initTrtcCloud(null);
        LogUtils.d("onDestroy");

        if (timer_water != null){
            timer_water.cancel();
            timer_water = null;
        }

        if (player!=null) {
            player.getCurrentPlayer().release();
        }

        if (envDetectAdapter != null){
            envDetectAdapter.destory();
            envDetectAdapter = null;
        }
    }

    /**
     * 检查列表是否包含此 userid
     *
     * @param userid
     * @return
     */
    private boolean containsUserId(String userid) {
        // Linear search with equals, so a null element would throw.
        for (int i = 0; i < userIds.size(); i++) {
            if (userIds.get(i).equals(userid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从列表删除
     *
     * @param userid
     */
    private void deleteUserId(String userid) {
        // Removes only the first matching entry.
        int n = -1;
        for (int i = 0; i < userIds.size(); i++) {
            if (userIds.get(i).equals(userid)) {
                n = i;
                break;
            }
        }
        if (n != -1) {
            userIds.remove(n);
        }
    }

    /**
     * Keeps the other parties' locations for the TRTC listener and fills the labels. One entry
     * (two in the call) fills the first label for role "2" or "3". Two entries (three in the call)
     * put role "2" first and role "3" last, switch to the grid layout and name the second and
     * third tiles.
     */
    @Override
    public void onGetGpsSuccess(AddressEntity data) {
        //组合本地定位地址和地区
        if (data != null && data.getData() != null){
            userEntities = data.getData();
            if (data.getData().size() == 1){
                Log.e("dangqian","当前一共两人");
                tvAddressFirstRemoteRecord.setVisibility(View.VISIBLE);
                tvAddressLastRemoteRecord.setVisibility(View.GONE);
                AddressEntity.DataBean mEntity = data.getData().get(0);
                if (mEntity != null && !StringUtil.isEmpty(mEntity.getRole())){
                    if (mEntity.getRole().equals("2")){
                        tvAddressFirstRemoteRecord.setText(mEntity.getLocation());
                    }else if (mEntity.getRole().equals("3")){
                        tvAddressFirstRemoteRecord.setText(mEntity.getLocation());
                    }
                }
            }else if (data.getData().size() == 2){
                Log.e("dangqian","当前一共三人");
                tvAddressFirstRemoteRecord.setVisibility(View.VISIBLE);
                tvAddressLastRemoteRecord.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.getData().size(); i++) {
                    AddressEntity.DataBean mEntity = data.getData().get(i);
                    if (mEntity != null && !StringUtil.isEmpty(mEntity.getRole())){
                        if (mEntity.getRole().equals("2")){
                            tvAddressFirstRemoteRecord.setText(mEntity.getLocation());
                        }else if (mEntity.getRole().equals("3")){
                            tvAddressLastRemoteRecord.setText(mEntity.getLocation());
                        }
                    }
                }
                mTRTCVideoLayout.makeGirdLayout(true);
                if (!role_two.getText().equals("投保人")){
                    role_two.setText("投保人");
                    role_three.setText("被保人");
                }
            }
        }
    }

    @Override
    public void onGetGpsError(Throwable throwable) {
        ToastUtil.showShort(mContext, "用户地址信息获取失败");
    }

    /**
     * Recording starts whatever the server answers, since the failure reply calls startRecord as
     * well.
     */
    @Override
    public void onfileStartStateSuccess(CommonEntity data) {
        startRecord();
    }

    @Override
    public void onfileStartStateFail() {
        startRecord();
    }

    /**
     * Both the success and failure replies to the back-state call only finish the activity.
     */
    @Override
    public void onfileBackStateSuccess(CommonEntity data) {
        finish();
    }

    @Override
    public void onfileBackStateFail() {
        finish();
    }
    /**
     * Rebuilds the mix from scratch on every call: local user first, then every available remote
     * stream in arrival order, then a layout chosen by the mix user count. It runs after entering
     * the room and on every user or stream change.
     */
    public void updateCloudMixtureParams() {
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = 1252614381; // 腾讯云直播 AppID
        config.bizId = 51552;      // 腾讯云直播 BizId
        config.videoGOP = 1;       // 设置 GOP 为 1 秒
        config.videoFramerate = 15;     // 设置视频帧率为15fps
        config.audioSampleRate = 48000; // 设置音频采样率为48000Hz
        config.audioBitrate = 64;       // 设置音频码率为64kbps
        config.audioChannels = 1;       // 设置音频声道数为1

        // 混流用户：自己
        TRTCCloudDef.TRTCMixUser broadCaster = new TRTCCloudDef.TRTCMixUser();
        broadCaster.userId = mTRTCParams.userId;
        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(broadCaster);

        // 混流用户：各个远端画面
        for (RemoteRecord.TRTCVideoStream user : mTRTCVideoStreams) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            // A user matched to the linked room is mixed from that room.
            if (mIsConnectingOtherRoom && user.userId.equalsIgnoreCase(mConnectingUserId)) {
                mixUser.roomId = mConnectingRoomId;
            }
            mixUser.userId = user.userId;
            config.mixUsers.add(mixUser);
        }
        makeLayoutConfig(config);
        // 发送给后台
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    /**
     * The canvas is 640x360 at 800 kbps. Layouts exist for 1 to 4 users; with more, no positions
     * are set.
     */
    private void makeLayoutConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        config.videoWidth = 640;
        config.videoHeight = 360;
        config.videoBitrate = 800;
        if (config.mixUsers.size() == 1) {
            makeLayoutConfigSingleUser(config);
        } else if (config.mixUsers.size() == 2) {
            makeLayoutConfig2User(config);
        } else if (config.mixUsers.size() == 3) {
            makeLayoutConfig3User(config);
        } else if (config.mixUsers.size() == 4) {
            makeLayoutConfig4User(config);
        }
    }
    /**
     * Reuses the tile already bound to this user and stream type, or allocates one; with no free
     * tile nothing is rendered. Big streams render through startRemoteView and sub streams through
     * startRemoteSubStreamView. When a stream goes away, only the sub stream's tile is given back
     * to the layout, and the big stream's tile stays allocated.
     */
    private void startSDKRender(String userId, boolean available, int streamType) {
        if (available) {
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (renderView == null) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
            }

            if (renderView != null) {
                mTRTCCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0.0f, 0.0f, 0.1f, 0.0f));
                if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                    mTRTCCloud.setRemoteViewFillMode(userId, 0);
                    mTRTCCloud.startRemoteView(userId, renderView);
                } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                    mTRTCCloud.setRemoteSubStreamViewFillMode(userId, 0);
                    mTRTCCloud.startRemoteSubStreamView(userId, renderView);
                }
            }
        } else {
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
                mTRTCCloud.stopRemoteView(userId);
            } else if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                mTRTCCloud.stopRemoteSubStreamView(userId);
                mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }
    }

    /**
     * Stops the local preview and gives its tile back before leaving the room.
     */
    private void exitRoom() {
        mTRTCCloud.stopLocalPreview();
        mTRTCVideoLayout.recyclerCloudViewView(mTRTCParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

        // exit room
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }
    }

    /**
     * A stream matches on both user id and type, so a user's big and sub streams are tracked
     * separately.
     */
    private boolean isContainVideoStream(String userId, int streamType) {
        for (RemoteRecord.TRTCVideoStream stream : mTRTCVideoStreams) {
            if (stream != null && stream.userId != null) {
                if (stream.userId.equals(userId) && stream.streamType == streamType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first match. The list is kept free of duplicates anyway.
     */
    private void removeVideoStream(String userId, int streamType) {
        int indexRemove = -1;
        for (int index = 0; index < mTRTCVideoStreams.size(); index ++) {
            RemoteRecord.TRTCVideoStream stream = mTRTCVideoStreams.get(index);
            if (stream != null && stream.userId != null) {
                if (stream.userId.equals(userId) && stream.streamType == streamType) {
                    indexRemove = index;
                    break;
                }
            }
        }
        if (indexRemove != -1) {
            mTRTCVideoStreams.remove(indexRemove);
            LogUtils.i("removeVideoStream " + userId + ", stream " + streamType + ", size " + mTRTCVideoStreams.size());
        }
    }

    /**
     * The only user, the local one, fills the whole 640x360 canvas, and the first role label is
     * set from its id.
     */
    private void makeLayoutConfigSingleUser(TRTCCloudDef.TRTCTranscodingConfig config) {
        // 主播的位置，1个 user 的位置设置
        TRTCCloudDef.TRTCMixUser broadCaster = config.mixUsers.get(0);
        WLayoutUtils.setRectMake(broadCaster, 0, 0, videoWidth, videoHeight);
        initRole(config.mixUsers.get(0).userId , role_one);
    }

    /**
     * Labels a tile from the user id prefix: "appnt", "insur" or "agent". Any other prefix leaves
     * the text as it was but still makes the label visible.
     */
    private void initRole(String userId , TextView textView){
        textView.setVisibility(View.VISIBLE);
        if (userId.startsWith("appnt")) {
            textView.setText("投保人");
        }
        else if (userId.startsWith("insur")) {
            textView.setText("被保人");
        }
        else if (userId.startsWith("agent")) {
            textView.setText("代理人");
        }
    }
    /**
     * Two 310 px columns, local at x 0 and remote at x 330, leaving a 20 px gap: 310 + 20 + 310 =
     * 640. The second label and discernUsersTwo are set only while role_two is still empty, so the
     * first remote user to appear keeps that slot.
     */
    private void makeLayoutConfig2User(TRTCCloudDef.TRTCTranscodingConfig config) {
        // 主播的位置设置，视频宽度，高度
        TRTCCloudDef.TRTCMixUser broadCaster = config.mixUsers.get(0);
        WLayoutUtils.setRectMake(broadCaster, 0, 0, 310, videoHeight);

        // 连麦观众的位置，zorder和右侧位置
        TRTCCloudDef.TRTCMixUser audience = config.mixUsers.get(1);
        audience.zOrder = 2;
        WLayoutUtils.setRectMake(audience, 330, 0, 310, videoHeight);
        initRole(config.mixUsers.get(0).userId,role_one);
        if (role_two.getText().toString().equals("")){
            discernUsersTwo = config.mixUsers.get(1).userId;
            initRole(config.mixUsers.get(1).userId,role_two);
        }
    }

    /**
     * Local tile at the bottom right, 320x184 at (320,184). The remotes are 160x184 at (80,0) and
     * (400,0) along the top, with higher zOrder drawn over lower. Their ids become discernUsersTwo
     * and discernUsersThree, which the RM3 face check snapshots.
     */
    private void makeLayoutConfig3User(TRTCCloudDef.TRTCTranscodingConfig config) {
        int aspectRatioValue = 8;
        int width = videoHeight * 2 / aspectRatioValue;
        int height = ScreenUtils.getScreenWidth() *  width / ScreenUtils.getScreenHeight();

        // 主播的位置设置，视频宽度，高度
        TRTCCloudDef.TRTCMixUser broadCaster = config.mixUsers.get(0);
        broadCaster.zOrder = 1;
        WLayoutUtils.setRectMake(broadCaster, 320, 184, 320, 184);


        // 连麦观众的位置
        TRTCCloudDef.TRTCMixUser audience = config.mixUsers.get(1);
        audience.zOrder = 2;
        WLayoutUtils.setRectMake(audience, 80, 0, 160, 184);

        // 连麦观众的位置
        TRTCCloudDef.TRTCMixUser audience2 = config.mixUsers.get(2);
        audience2.zOrder = 3;
        WLayoutUtils.setRectMake(audience2, 400, 0, 160, 184);

        initRole(config.mixUsers.get(0).userId,role_one);
        initRole(config.mixUsers.get(1).userId,role_two);
        initRole(config.mixUsers.get(2).userId,role_three);

        discernUsersTwo = config.mixUsers.get(1).userId;
        discernUsersThree = config.mixUsers.get(2).userId;
    }

    /**
     * Same as three users plus a fourth tile at (80,184). Labels and face-check targets are left
     * untouched.
     */
    private void makeLayoutConfig4User(TRTCCloudDef.TRTCTranscodingConfig config) {
        int aspectRatioValue = 8;
        int width = videoHeight * 2 / aspectRatioValue;
        int height = ScreenUtils.getScreenWidth() *  width / ScreenUtils.getScreenHeight();

        // 主播的位置设置，视频宽度，高度
        TRTCCloudDef.TRTCMixUser broadCaster = config.mixUsers.get(0);
        broadCaster.zOrder = 1;
        WLayoutUtils.setRectMake(broadCaster, 320, 184, 320, 184);

        // 连麦观众的位置
        TRTCCloudDef.TRTCMixUser audience = config.mixUsers.get(1);
        audience.zOrder = 2;
        WLayoutUtils.setRectMake(audience, 80, 0, 160, 184);

        // 连麦观众的位置
        TRTCCloudDef.TRTCMixUser audience2 = config.mixUsers.get(2);
        audience2.zOrder = 3;
        WLayoutUtils.setRectMake(audience2, 400, 0, 160, 184);

        // 连麦观众的位置
        TRTCCloudDef.TRTCMixUser audience3 = config.mixUsers.get(3);
        audience3.zOrder = 4;
        WLayoutUtils.setRectMake(audience3, 80, 184, 160, 184);
    }
    /**
     * 权限提示框
     *
     * @param message
     */
    private void showPermissionDialog(String message) {
        // The left button opens this app's details page in system settings. Neither button retries
        // the start.
        mPermissionDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog(message, "设置", "取消", new DialogUtil.TwoButtonListener() {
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

    /**
     * Handles the screen-capture consent. With consent and a projection, the projection goes to
     * the camera helper for recording and to screenShot. If a video serial exists, server time is
     * requested, the check panel's next step is disabled, the device time is stored as the start,
     * local recording begins and the chronometer starts from now.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RECORD_SCREEN) {

            if (resultCode == RESULT_OK) {
                mediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {

                    return;
                }
                mCameraHelper.setMediaProjection(mediaProjection);
                if (StringUtil.isEmpty(mRecordNo)) {
                    ToastUtil.showShort(mContext, "视频流水号为空");
                    return;
                } else {
                    mPresenter.getServerTime();
                    envDetectAdapter.disableNextStep();
                    mStartRecordTime = StringUtil.getStringTime3(new Date());
                    mCameraHelper.startRecordLocal(mRecordNo);

                    tvRecordTimeRemoteRecord.setBase(SystemClock.elapsedRealtime());
                    tvRecordTimeRemoteRecord.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            chronometer.setText(getRealTime(chronometer));
                        }
                    });
                    tvRecordTimeRemoteRecord.start();
                    // Set so nextStep cannot run during the 1 s before onRecordStarted clears it.
                    isNormalRecognizing = true;

                    // 延时开始首个节点
                    mHandler.postDelayed(() -> onRecordStarted(), 1000);

                }
            }

        }
    }

    /**
     * Clears the guard set in onActivityResult, starts the watermark clock, shows the script
     * panel, hides the camera switch and starts point 0.
     */
    private void onRecordStarted() {
        isNormalRecognizing = false;

        // Each call replaces the Timer in timer_water; onServerTimeSuccess calls this as well.
        // The watermark shows the device clock formatted by getStringTime3, not the server time.
        startCountDate();//开始计时

        mShowWordTextView.setEnabled(true);
        mNoticeLinearLayout.setVisibility(View.GONE);
        mWordListLinearLayout.setVisibility(View.VISIBLE);
        mSwitchCameraImageView.setVisibility(View.GONE);
        mCurrentIndex = 0;
        speakTalkContent(mCurrentIndex);
    }

    /**
     * Time since the chronometer base as zero-padded "hh:mm:ss": 3,725,000 ms gives h 1, m 2, s 5,
     * so "01:02:05". Hours are not capped, so 100 hours prints "100".
     */
    public String getRealTime(Chronometer ch) {
        // 计时器已走过的毫秒数
        long time = SystemClock.elapsedRealtime() - ch.getBase();
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / 60000;
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * Shows point 0 with a "sort+1. name" title, stores its start as whole seconds between now and
     * room entry, then speaks it. A single-point script gets the end-recording label at once.
     */
    private void playWords() {

        mShowWordTextView.setEnabled(true);
        mNoticeLinearLayout.setVisibility(View.GONE);
        mWordListLinearLayout.setVisibility(View.VISIBLE);
        mSwitchCameraImageView.setVisibility(View.GONE);

        mWordContentText.setMText(wordEntities.get(0).getTalkContent());
        String talkTitle = "" + (Integer.parseInt(wordEntities.get(0).getSort()) + 1) + ". " + wordEntities.get(0).getPointName();
        mWordTitleText.setText(talkTitle);

        if (wordEntities.size() == 1) {
            mActionButton.setText("结束录制");
        }
        final WordNodeInfo wordNodeInfo = new WordNodeInfo(wordEntities.get(0).getPointId());
        wordNodeInfo.setPointStartTime((int)TimeUtils.getTimeSpan(TimeUtils.getNowMills(),enterRoomTime,1000));
        wordNodeInfoList.add(wordNodeInfo);

        String endTime = CommonUtils.transFromTime(getRealTime(tvRecordTimeRemoteRecord));
        mCurrentEntity.setPointStartTime(index == 0 ? "0" : endTime);

        isNeedLookFile();
        speak(wordEntities.get(0).getTalkContent());
        index++;
    }

    /**
     * 检测是否需要查看文件按钮
     */
    private void isNeedLookFile() {
        // Called on every point change and every return to the script panel, so the file button
        // always follows mCurrentEntity.
        if (mCurrentEntity == null) {
            return;
        }
        // Only types "8" and "9" show the button: "查看文件" for 8, "提示语抄录" for sign role "6" and
        // "发送签名" otherwise. The action button compares these exact labels, so the two places must
        // stay in step.
        if (mCurrentEntity.getCheckType().equals("8") || mCurrentEntity.getCheckType().equals("9")) {
            if (mCurrentEntity.getCheckType().equals("8")) {
                btnLookFile.setText("查看文件");
            } else {
                if (TextUtils.equals("6",mCurrentEntity.getSignAirList().get(0).getSignRole())){
                    btnLookFile.setText("提示语抄录");
                }else {
                    btnLookFile.setText("发送签名");
                }
            }

            btnLookFile.setVisibility(View.VISIBLE);
        } else {
            btnLookFile.setVisibility(View.GONE);
        }
    }

    /**
     * Any denied permission among the results triggers the settings dialog. The camera helper is
     * initialised first in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (RCODE_MIC == requestCode) {
            boolean hasPermissionDismiss = false;
            //有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }

            mCameraHelper.initCamera();

            if (hasPermissionDismiss) {
                showPermissionDialog("麦克风、相机、文件读写权限未完全授予，会影响录制功能，请您去设置");
            }

        }
    }

    /**
     * Runs after the server start reply. Record type "2" needs 3 people, while "1" and any other
     * value need 2; with fewer, a toast shows and the check panel closes. Otherwise it requests
     * every party's location with the user ids collected so far and opens the system
     * screen-capture consent, whose answer arrives in onActivityResult.
     */
    private void startRecord() {
        // 最少人数
        int requestPersonCount;
        if (recordType.equals("1")) {
            requestPersonCount = 2;
        } else if (recordType.equals("2")) {
            requestPersonCount = 3;
        } else {
            requestPersonCount = 2;
        }

        if (mTRTCVideoLayout.getCuntNo() < requestPersonCount) {
            ToastUtil.showShort(mContext, "人员不齐不能开始录制");

            hideEnvLayout();
            return;
        }
            hideEnvLayout();
            //获取各方定位
           mPresenter.getGps(contNo, ""+roomId, userIds);

           Log.e("chakan",  String.valueOf(userIds));

        // Same-frame status reads "checking" until the first face check result.
        tv_sameBox_romoteRecord.setText("检测中");
        tv_sameBox_romoteRecord.setBackgroundResource(R.color.deeporange);
        // 申请录屏
        mProjectionManager = (MediaProjectionManager) this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, RECORD_SCREEN);
    }

    /**
     * Stops the clock and local recording and sets the end time to the start plus the
     * chronometer's whole seconds, so 330 s elapsed adds 330,000 ms. The file is checked 2 s
     * later.
     */
    private void stopRecord() {
        tvRecordTimeRemoteRecord.stop();
        if (mCameraHelper != null) {
            mCameraHelper.stopRecordLocal();
        }


        String timeLengthString = CommonUtils.transFromTime(getRealTime(tvRecordTimeRemoteRecord));
        long timeLengthLong = Long.parseLong(timeLengthString);
        long mRecordTotalTime = timeLengthLong * 1000;
        long endTime = TimeUtils.string2Millis(mStartRecordTime) + mRecordTotalTime;
        mEndRecordTime = TimeUtils.millis2String(endTime);

        mHandler.postDelayed(() -> checkRecordedVideo(), 2000);
    }

    /**
     * Looks for the MP4 under the app's "aiRecorder" folder as
     * localRecordPath/<mRecordNo>/<mRecordNo>.mp4, the same path saveVideoInfo stores and
     * closePage deletes. A missing file shows a save-failed dialog that cancels the session. An
     * existing file goes through CommonUtils.checkVideo, and on success through a playback check.
     */
    private void checkRecordedVideo() {
        String newVideoPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath() + File.separator + "localRecordPath" + File.separator + mRecordNo + File.separator + mRecordNo + ".mp4";
        File newFile = new File(newVideoPath);
        fileSize = CommonUtils.getFileSize(new File(newFile.getAbsolutePath()));

        if (!newFile.exists()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            LocalLogUtil.level1logi(this, TAG, "远程结束-视频不存在：fileSize=" + fileSize + "/newVideoPath=" + newVideoPath);
            mDialogUtil.oneMessageOneAcrossButtonDialog("视频保存失败，请重新录制", "确定", new DialogUtil.OneButtonClickListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    onSaveFailConfirm(dialog);

                }
            });
        } else {
            CommonUtils.checkVideo(newFile.getAbsolutePath(), new CommonUtils.CheckVideoListener() {
                @Override
                public void onVideoSuccess() {

                    LocalLogUtil.level1logi(RemoteRecord.this, TAG, "远程结束-视频存在-校验视频");
                    ToastUtil.showShort(mContext, "正在校验视频...");

                    checkVideoPlay(newFile.getAbsoluteFile().getPath());
                }

                @Override
                public void onVideoFail() {

                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    LocalLogUtil.level1logi(RemoteRecord.this, TAG, "远程结束-视频存在-视频小于1M-fileSize=");
                    ToastUtil.showShort(mContext, "视频小于1M...");
                    uploadBadVideoInfo();
                }
            });
        }
    }

    /**
     * Used by the save-failed dialog: finishes and reports Canceled with an empty message.
     */
    private void onSaveFailConfirm(Dialog dialog) {
        dialog.dismiss();
        finish();
        APIInterface.sendCallback("Canceled", "");
    }

    /**
     * Player used for the playback check. onDestroy releases it if it was created.
     */
    StandardGSYVideoPlayer player = null;
    private void checkVideoPlay(String videoUrl) {
        try {
            String url = "file:/"+videoUrl;
            player = findViewById(R.id.remote_checkVideo_player);
            GSYVideoOptionBuilder gsyVideoOptionbuilder;
            gsyVideoOptionbuilder = new GSYVideoOptionBuilder();
            gsyVideoOptionbuilder.setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(url)
                    .setCacheWithPlay(false)
                    //视频播放过程监听
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            player.getGSYVideoManager().stop();
                            saveVideoInfo();
                            Log.d("qsc","onPreparedwww");
                        }

                        @Override
                        public void onPlayError(String url, Object... objects) {
                            super.onPlayError(url, objects);
                            uploadBadVideoInfo();
                            Log.d("qsc", "playError");
                        }
                    })
                    .build(player);
            player.startPlayLogic();
        }catch (Exception e){
            Log.d("qsc", "jiaoyanException:"+e.getMessage());
            e.printStackTrace();
            uploadBadVideoInfo();
        }

    }

    /**
     * Reports the failed video with contNo as busiNo, the device brand and model, and the current
     * time. A dialog then ends the session with Canceled.
     */
    public void uploadBadVideoInfo() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        UploadErrorVideoEntity uploadErrorVideoEntity = new UploadErrorVideoEntity();
        uploadErrorVideoEntity.setContNo("");
        uploadErrorVideoEntity.setBusiNo(contNo);
        uploadErrorVideoEntity.setSystem("android");
        uploadErrorVideoEntity.setUserId("");
        uploadErrorVideoEntity.setPhoneBrand(CommonUtils.getDeviceBrand());
        uploadErrorVideoEntity.setPhoneModel(CommonUtils.getSystemModel());
        uploadErrorVideoEntity.setCreateDate(StringUtil.getStringTime3(new Date()));
        mPresenter.uploadErrorVideoInfo(uploadErrorVideoEntity);

        mDialogUtil.oneMessageOneAcrossButtonDialog("视频有错误，请重新录制", "确定", new DialogUtil.OneButtonClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                onUploadErrorConfirm(dialog);

            }
        });
    }

    private void onUploadErrorConfirm(Dialog dialog) {
        dialog.dismiss();
        finish();
        APIInterface.sendCallback("Canceled", "");
    }

    /**
     * 所有节点都通过返回true，否则返回false
     *
     * @return
     */
    public boolean allPointPass() {
        // Only an "N" result fails a point, so "Y" or any other value counts as passed. A null
        // list gives false and an empty list gives true.
        if (wordEntities != null) {
            for (NewLocalWordEntity mTalkListBean : wordEntities) {
                if (mTalkListBean.getPointAiCheckResult().equals("N")) {
                        return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the local video record and sends the completion request. The length is (end −
     * start)/1000 in whole seconds. The AI result is "N" when checks are off, otherwise "S" if
     * every point passed and "L" if not. After the insert into AppDatabase, loading shows and
     * recordFinish reports to the server.
     */
    private void saveVideoInfo() {
        if (wordEntities == null || wordEntities.size() == 0) {
            ToastUtil.showShort(mContext, "话术数据为空");
            return;
        } else {
            try {

                long timeStartLong = Long.parseLong(TimeUtils.string2Millis(mStartRecordTime) + "");
                long timeEndLong = Long.parseLong(TimeUtils.string2Millis(mEndRecordTime) + "");

                String timeLengthStr = (timeEndLong - timeStartLong) / 1000 + "";
                // 保存视频名称(不保存后缀)
                String videoName = mRecordNo;
                // 保存视频本地路径(包括名称及后缀)
                String localVideoPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath()
                        + File.separator + "localRecordPath" + File.separator + mRecordNo + File.separator + mRecordNo + ".mp4";

                // 各节点在屏人数
                String personCount = wordEntities.get(0).getExpectPersonCount();
                // Starts with the first point's expected count and appends every point's actual
                // count, so expected "2" with actuals "2" and "1" gives "2,2,1".
                for (int i = 0; i < wordEntities.size(); i++) {
                    NewLocalWordEntity main = wordEntities.get(i);
                    if (main != null) {
                        String currentPointPersonCount = main.getActualPersonCount();
                        personCount = personCount + "," + currentPointPersonCount;
                    }
                }

                NewLocalVideoEntity mInfo = new NewLocalVideoEntity();
                mInfo.setRecordNo(mRecordNo);
                mInfo.setRecordType(recordType);
                mInfo.setSubRecordType(subRecordType);
                mInfo.setTimeLength(timeLengthStr);
                mInfo.setVideoName(videoName);
                mInfo.setVideoType("mp4");
                mInfo.setVideoLocalPath(localVideoPath);
                mInfo.setCameraVersion("cellPhoneCamera");
                mInfo.setPersonsOnScreen(personCount);// 在屏人数
                mInfo.setNewLocalWordEntityList(wordEntities);

                if (!getCanAiCheck()) {
                    // 不做AI检测
                    mInfo.setAiCheckResult("N");
                    mInfo.setAiCheckDesc("未检测");
                } else {
                    // 判断节点是否通过
                    if (allPointPass()) {
                        // 通过
                        mInfo.setAiCheckResult("S");
                        mInfo.setAiCheckDesc("匹配成功");
                    } else {
                        // 不通过
                        mInfo.setAiCheckResult("L");
                        mInfo.setAiCheckDesc("匹配失败");
                    }
                }

                mInfo.setFaceVCheck("S");
                mInfo.setFaceVCheckDesc("");

                AppDatabase.getInstance(this).getNewLocalVideoDao().insertOne(mInfo);

                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                mPresenter.recordFinish(mModeType,contNo, mRecordNo, recordType, subRecordType, mStartRecordTime, mEndRecordTime, String.valueOf(fileSize),mAddress);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出页面
     */
    private void closePage() {
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
        }

        closeDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("确定放弃本次录制吗？", "确定", "取消", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {

                if (mCameraHelper != null) {
                    mCameraHelper.stopRecordLocal();
                }

                // 结束当前界面（同时删除本地录制视频）
                String newVideoPath = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath() + File.separator + "localRecordPath" + File.separator + mRecordNo + File.separator + mRecordNo + ".mp4";
                File newVideoFile = new File(newVideoPath);
                CommonUtils.deleteDirWihtFile(newVideoFile);

                String isSelfIntroduceFlag;
                if (mSpeed.equals("-1")) {
                    isSelfIntroduceFlag = "N";
                } else {
                    isSelfIntroduceFlag = "Y";
                }
                mPresenter.getBackStatePort(contNo,recordNo,recordType,subRecordType,mModeType,isSelfIntroduceFlag);


                /**
                 * 业务：发送取消
                 */
                APIInterface.sendCallback("Canceled", "用户取消");

                closeDialog.dismiss();
                finish();
            }

            @Override
            public void onRightClick() {
                closeDialog.dismiss();
            }
        });
    }

    /**
     * Marks the video saved, closes RemoteShareActivity, opens LookUpActivity with its next button
     * visible, finishes and reports OK.
     */
    @Override
    public void onRecordFinishSuccess(RecordFinishEntity data) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        LocalLogUtil.level1logi(this, TAG, "远程录制完成接口-成功");
        isSaved = true;
        ActivityUtils.finishActivity(RemoteShareActivity.class);
        Intent i = new Intent(this, LookUpActivity.class);
        i.putExtra("nextButtonVisible", "true");
        startActivity(i);
        // 关闭当前页面
        finish();

        APIInterface.sendCallback("OK", "");
    }

    /**
     * Offers to leave or retry. Leaving reports Canceled and finishes. Retrying repeats
     * recordFinish with the same stored values, so the start, end, size and address are not
     * recomputed.
     */
    @Override
    public void onRecordFinisheFail() {
        LocalLogUtil.level1logi(this, TAG, "远程录制完成接口-失败mRecordNo=" + mRecordNo);
        mActionButton.setEnabled(true);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isSaved = false;

        String errorMsg = "视频 " + mRecordNo + " 同步服务器失败，是否重试？若选择“离开”，请记录视频流水号并联系管理员。";
        retryDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog(errorMsg, "离开", "重试", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {
                retryDialog.dismiss();


                // 不重试，关闭当前页
                APIInterface.sendCallback("Canceled", "");

                finish();
            }

            @Override
            public void onRightClick() {
                retryDialog.dismiss();
                if (loadingDialog != null) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                mPresenter.recordFinish(mModeType,contNo, mRecordNo, recordType, subRecordType, mStartRecordTime, mEndRecordTime, String.valueOf(fileSize),mAddress);
                Log.i("定位", "saveVideoInfo: "+mAddress);
            }
        });
    }

    /**
     * A non-empty server time replaces the device start time, so stopRecord and saveVideoInfo
     * measure from the server clock. The watermark timer is restarted.
     */
    @Override
    public void onServerTimeSuccess(TimeEntity data) {
        if (data != null) {
            TimeEntity.DataBean result = data.getData();
            if (result != null) {
                String time = result.getTime();
                if (!StringUtil.isEmpty(time)) {
                    //获取当前时间，更改计时器
                    mStartRecordTime = time;
                    startCountDate();
                }
            }
        }
    }

    /**
     * Keeps a single timer: the old one is cancelled before a new 1 s tick writes device time
     * through mHandler.
     */
    private void startCountDate() {
        if (timer_water != null) {
            timer_water.cancel();
        }
        timer_water = new Timer();
        timer_water.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String date = StringUtil.getStringTime3(new Date());
                        tvWaterTime.setText(date);
                    }
                }, 0);
            }
        }, 10, 1000);
    }

    @Override
    public void onServerTimeeFail() {

    }

    @Override
    public void onfileReadNotifySuccess(CommonEntity data) {

    }

    @Override
    public void onfileReadNotifyFail() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部类
    ///////////////////////////////////////////////////////////////////////////

    public class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is acted on. A network reported as disconnected or
            // unavailable shows a dialog whose confirm ends the session with Canceled; a connected
            // network does nothing.
            String action = intent.getAction();

            //如果相等的话就说明网络状态发生了变化
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra
                        (ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                            networkInfo.getType();
                        }
                    } else {
                        //网络连接不可用
                        DialogUtil dialogUtil = new DialogUtil(mContext);
                        dialogUtil.oneMessageOneAcrossButtonDialog("网络连接不可用，请检查网络，重新录制", "确定", new DialogUtil.OneButtonClickListener() {
                            @Override
                            public void onCancelClick(Dialog dialog) {
                                onNetworkDialogConfirm(dialog);

                            }
                        });
                    }
                }
            }
        }

        /**
         * Finishes the outer activity and reports Canceled with an empty message.
         */
        private void onNetworkDialogConfirm(Dialog dialog) {
            dialog.dismiss();
            finish();
            APIInterface.sendCallback("Canceled", "");

        }
    }

    /**
     * 播报开始时的人脸检测
     */
    public void speakStart() {
        // Speech-start message 0. It turns on picture capture and, when AI checks apply, starts a
        // fresh run of up to three face checks.
        MuxerMediaRecorder.shouldCapturePic = true;
        if (!CommonUtils.isActivityDestroy(this) && getCanAiCheck()) {
            isFaceRecognizing = true;
            currentFaceCheckTimes = 0;
            facequantity = 0;
            faceRecognize(mTRTCCloudId);
        }
    }

    /**
     * 开始前的自我介绍
     */
    private void selfIntroduceFace(){
        MuxerMediaRecorder.shouldCapturePic = true;
        // Used in place of speakStart when the speed is "-1", and needs only the AI-check flag,
        // not the broadcast flag.
        if (!CommonUtils.isActivityDestroy(this) && mAiCheckFlag.equals("Y")) {
            isFaceRecognizing = true;
            currentFaceCheckTimes = 0;
            facequantity = 0;
            faceRecognize(mTRTCCloudId);
        }
    }


    //人脸识别
    private void faceRecognize(String userId) {
        // One attempt per call while currentFaceCheckTimes is 0, 1 or 2; the fourth call finds 3
        // and clears isFaceRecognizing. It returns at once after a party has left. Modes other
        // than RM2 and RM3 do nothing and leave isFaceRecognizing as set.
        if(quitType == 1){  //中途退出
            return;
        }
        if (mModeType.equals("RM2")){
            if (currentFaceCheckTimes <= 2){
                faceRecognizeRM2(userId, mTRTCCloud);
                currentFaceCheckTimes++;
            }else {
                isFaceRecognizing = false;
            }
        }else if (mModeType.equals("RM3")){
            if (currentFaceCheckTimes <= 2){
                faceRecognizeRM3(userId, mTRTCCloud);
                currentFaceCheckTimes++;
            }else {
                isFaceRecognizing = false;
            }

        }
    }

    // RM2时同框检测
    private void faceRecognizeRM2(String userId, TRTCCloud mTRTCCloud) {
        /**
         * 先进行自己人脸的检测
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // At 500 ms a screenshot counts the local faces, and one or more sets facequantity
                // to 1. screenShot sleeps 1 s on the main thread, so the task scheduled for 1000
                // ms runs only after that.
                Bitmap bitmapNeed = screenShot(mediaProjection);
                remoteFaceCount1 = new CvFaceDetector().writebufferremote(bitmapNeed);
                String savePath = APIContext.getRootPath("aiPic22222") + "cv_face1111.png";
                bitmap2Path(bitmapNeed, savePath);
                if (remoteFaceCount1 >= 1){
                    facequantity = 1;
                }
            }
        }, 500);
        /**
         * 然后进行对方人脸的检测
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Snapshots the second party's big stream and adds its faces. A total of 2 or more
                // marks the point as in frame; less resets the count and tries again through
                // faceRecognize.
                mTRTCCloud.snapshotVideo(discernUsersTwo, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
                    @Override
                    public void onSnapshotComplete(Bitmap bitmap) {
                        // A null snapshot (the customer's camera off) shows no one, and the
                        // look is judged and retried as any other.
                        if (bitmap == null) bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        String savePath = APIContext.getRootPath("aiPic22222") + "cv_face2222.png";
                        bitmap2Path(bitmap, savePath);
                        if (bitmap != null) {
                            remoteFaceCount2 = new CvFaceDetector().writebufferremote(bitmap);
                            facequantity += remoteFaceCount2;

                            Log.e("测试同框------", facequantity + "");

                            // One local face plus one remote face makes 2, in frame. 1 + 0 makes
                            // 1, not in frame, and the next attempt follows.
                            if (facequantity >= 2) {//同框
                                isFaceRecognizing = false;
                                tv_sameBox_romoteRecord.setText("同框");
                                tv_sameBox_romoteRecord.setBackgroundResource(R.color.result_points);
                                mCurrentEntity.setActualPersonCount(facequantity+"");
                                mCurrentEntity.setCurrentSameCheckTimes(currentFaceCheckTimes+"");
                            } else {
                                tv_sameBox_romoteRecord.setText("不同框");
                                tv_sameBox_romoteRecord.setBackgroundResource(R.color.deeporange);
                                mCurrentEntity.setActualPersonCount(facequantity+"");
                                mCurrentEntity.setCurrentSameCheckTimes(currentFaceCheckTimes+"");
                                facequantity = 0;
                                faceRecognize(mTRTCCloudId);
                            }
                        }
                    }
                });
            }
        }, 1000);

    }

    // RM3时同框检测
    private void faceRecognizeRM3(String userId, TRTCCloud mTRTCCloud) {
        // Needs the recognition manager and a current point; otherwise it gives up and clears
        // isFaceRecognizing. The local screenshot runs right away here, the second party is
        // snapshotted at 1 s and the third at 1.5 s, and only the third snapshot's callback
        // decides.
        if (mRecognizeManager == null || mCurrentEntity == null) {
            isFaceRecognizing = false;
            return;
        }

        //截屏
        Bitmap bitmapNeed = screenShot(mediaProjection);
        remoteFaceCount1 = new CvFaceDetector().writebufferremote(bitmapNeed);
        String savePath = APIContext.getRootPath("aiPic22222") + "cv_face1111.png";
        bitmap2Path(bitmapNeed, savePath);
        if (remoteFaceCount1 >= 1) {
            facequantity = 1;
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTRTCCloud.snapshotVideo(discernUsersTwo, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
                    @Override
                    public void onSnapshotComplete(Bitmap bitmap) {
                        // A null second snapshot adds nothing, and the third snapshot still makes
                        // the decision.
                        if (bitmap == null) return;

                        String savePath = APIContext.getRootPath("aiPic22222") + "cv_face2222.png";
                        bitmap2Path(bitmap, savePath);
                        if (bitmap != null) {
                            remoteFaceCount2 = new CvFaceDetector().writebufferremote(bitmap);
                            facequantity += remoteFaceCount2;
                        }
                    }
                });
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTRTCCloud.snapshotVideo(discernUsersThree, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
                    @Override
                    public void onSnapshotComplete(Bitmap bitmap) {
                        // A null snapshot shows no one, and the look is judged as any other.
                        if (bitmap == null) bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        String savePath = APIContext.getRootPath("aiPic22222") + "cv_face333.png";
                        bitmap2Path(bitmap, savePath);
                        if (bitmap != null) {
                            remoteFaceCount3 = new CvFaceDetector().writebufferremote(bitmap);
                            facequantity += remoteFaceCount3;
                            // 1 local + 1 + 1 remote faces make 3, in frame. Any lower total
                            // resets the count and retries.
                            if (facequantity >= 3) {//同框
                                isFaceRecognizing = false;
                                tv_sameBox_romoteRecord.setText("同框");
                                tv_sameBox_romoteRecord.setBackgroundResource(R.color.result_points);
                                mCurrentEntity.setActualPersonCount(facequantity+"");
                                mCurrentEntity.setCurrentSameCheckTimes(currentFaceCheckTimes+"");

                            }else {
                                tv_sameBox_romoteRecord.setText("不同框");
                                tv_sameBox_romoteRecord.setBackgroundResource(R.color.deeporange);
                                mCurrentEntity.setActualPersonCount(facequantity+"");
                                mCurrentEntity.setCurrentSameCheckTimes(currentFaceCheckTimes+"");
                                facequantity = 0;
                                faceRecognize(mTRTCCloudId);
                            }
                        }
                    }
                });
            }
        }, 1500);

    }

    /**
     * 截图
     */
    @SuppressLint("WrongConstant")
    public Bitmap screenShot(MediaProjection mediaProjection) {

        // Mirrors the screen into a new screen-sized ImageReader, waits 1 s for a frame, takes the
        // latest frame and releases the virtual display. requireNonNull throws when no projection
        // was granted.
        int width = MyScreenUtils.getScreenWidth(this);
        int height = MyScreenUtils.getScreenHeight(this);
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 0x3c);
        Objects.requireNonNull(mediaProjection);
        VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen",
                width,
                height,
                1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                null,
                null);

        SystemClock.sleep(1000);
        // Can be null when no frame arrived in time, and image2Bitmap then returns null.
        Image image = imageReader.acquireLatestImage();
        // 获取图像后关闭屏幕录制的虚拟屏幕
        virtualDisplay.release();
        return image2Bitmap(image);
    }

    //      把image转为bitmap
    public static Bitmap image2Bitmap(Image image) {
        // The row stride can exceed width × 4, so the bitmap is made wide enough to take the
        // padded rows in one copy, then cropped to the top-left quarter of the real size. Width
        // 1080, pixel stride 4 and row stride 4352 give 32 bytes of padding, a 1088 px wide bitmap
        // and a 540 × height/2 crop.
        if (image == null){
            System.out.println(("image 为空"));
            return null;
        }
            int width = image.getWidth();
            int height = image.getHeight();
        System.out.println(width+"    "+height);
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            int rowPadding = rowStride - pixelStride * width;
            Bitmap mBitmap = Bitmap.createBitmap(width  + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            mBitmap.copyPixelsFromBuffer(buffer);
        //      这里进行裁剪，得到左上四分之一区域
        Bitmap topLeftBitmap = Bitmap.createBitmap(mBitmap, 0, 0,(width /2), height /2);
            image.close();
            return topLeftBitmap;
    }


    //      bitmap2Path
    public String bitmap2Path(Bitmap bitmap, String savePath) {
        // Writes a full-quality PNG. Any failure, including a null bitmap, is logged, and the path
        // is returned either way.
        try {
            OutputStream os = new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
        return savePath;
    }

    /**
     * 播报完成
     */
    public void speakDone() {
        // Speech-done message 1. Voice recognition follows only when AI checks apply.
        if (!CommonUtils.isActivityDestroy(this) && getCanAiCheck()) {
            normalRecognize();
        }
    }

    /**
     * 是否可以朗读
     *
     * @return 播报标识为Y且语速不为-1时返回true
     */
    private boolean getCanSpeak() {
        // "-1" speed turns speaking off even when the broadcast flag is "Y".
        return mBroadCaseFlag.equals("Y") && !mSpeed.equals("-1");
    }

    /**
     * 判断是否质检
     *
     * @return
     */
    private boolean getCanAiCheck() {
        // AI checks need speaking as well, so a silent session never runs them at speech start or
        // end.
        return mAiCheckFlag.equals("Y") && getCanSpeak();
    }

    /**
     * 朗读失败
     */
    public void speakError() {

    }

    /**
     * Joins the current point's file ids with commas, skipping null entries, so "a" and "b" give
     * "a,b". With no ids nothing is asked and the poll ends. For type "8" in a live activity the
     * presenter asks for read state, and onQueryFileSuccess polls again every second until isRead
     * is "0".
     */
    private void queryFileOver() {
        String ids = "";
        if (mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().size() > 0) {
            for (int i = 0; i < mCurrentEntity.getFileOnScreenList().size(); i++) {
                NewLocalWordEntity.FileOnScreenData fileOnScreenData = mCurrentEntity.getFileOnScreenList().get(i);
                if (fileOnScreenData != null) {
                    if (StringUtil.isEmpty(ids)) {
                        ids = fileOnScreenData.getFileId();
                    } else {
                        ids += ("," + fileOnScreenData.getFileId());
                    }
                }
            }
        }

        if (StringUtil.isEmpty(ids)) {
            isQueryRunning = false;
            return;
        }

        if (mCurrentEntity.getCheckType() != null && TextUtils.equals("8", mCurrentEntity.getCheckType())) {
            if (!isDestroyed()) {
                isQueryRunning = true;
                mPresenter.queryFileOver(ids);
            }
        }
    }

    /**
     * Polls the state of the first signature entry. An empty sign id sends nothing and leaves
     * isQueryRunning as it was.
     */
    private void querySign() {
        if (mCurrentEntity.getCheckType() != null && TextUtils.equals("9", mCurrentEntity.getCheckType())) {
            if (!isDestroyed()) {
                String signId = mCurrentEntity.getSignAirList().get(0).getSignId();
                if (!StringUtil.isEmpty(signId)) {
                    isQueryRunning = true;
                    mPresenter.getSignState(signId);
                }
            }
        }
    }

    @Override
    public void ongetSignStateSuccess(SignStateEntity data) {
        // Code 3 notifies the peer and ends the query as not signed, with the message. Under code
        // 0, isSign "0" counts as signed and "1" as not signed, and "" polls again after 1 s. Other
        // codes end the query as not signed, with the message.
        if (data.getCode() == 3) {
            sendToWXSingEnd();
            isQueryRunning = false;
            showSignResultDialog(data.getMessage(), "N");
        } else if (data.getCode() == 0) {
            if (data != null && data.getData() != null && data.getData().getIsSign().equals("0")) {
                isQueryRunning = false;
                sendToWXSingEnd();
                showSignResultDialog(data.getData().getErrorInfo(), "Y");
            } else if (data != null && data.getData() != null && data.getData().getIsSign().equals("1")) {
                isQueryRunning = false;
                sendToWXSingEnd();
                showSignResultDialog(data.getData().getErrorInfo(), "N");
            } else if (data != null && data.getData() != null && data.getData().getIsSign().equals("")) {
                // isQueryRunning stays true between these polls, so nextStep keeps refusing.
                mHandler.postDelayed(() -> querySignAgain(), 1000);
            }
        } else {
            isQueryRunning = false;
            showSignResultDialog(data.getMessage(), "N");
        }
    }

    private void querySignAgain() {
        querySign();
    }

    @Override
    public void ongetSignStateFail() {
        isQueryRunning = false;
        showSignResultDialog("签名查询失败", "N");
    }

    /**
     * isRead "0" means read. An empty or any other value polls again in 1 s with isQueryRunning
     * still true. Missing data ends the poll with a toast and no dialog, so the point's result is
     * not updated.
     */
    @Override
    public void onQueryFileSuccess(CheckFileEntity data) {
        if (data != null && data.getData() != null) {
            if (StringUtil.isEmpty(data.getData().getIsRead())) {
                LocalLogUtil.level1logi(this, TAG, "远程文件阅读状态-成功");
                mHandler.postDelayed(() -> retryQueryFileFirst(), 1000);
                return;
            }
            if (data.getData().getIsRead().equals("0")) {
                isQueryRunning = false;
                showSignResultDialog("文件阅读完成", "Y");
                return;
            }
            mHandler.postDelayed(() -> retryQueryFileSecond(), 1000);
        } else {
            LocalLogUtil.level1logi(this, TAG, "远程文件阅读状态-数据返回有误data=null");
            isQueryRunning = false;
            ToastUtil.showShort(mContext, "返回数据有误");
        }
    }

    private void retryQueryFileFirst() {
        queryFileOver();
    }

    private void retryQueryFileSecond() {
        queryFileOver();
    }

    @Override
    public void onQueryFileFail() {
        isQueryRunning = false;
        showSignResultDialog("文件阅读失败", "N");
    }

    /**
     * Confirming records "Y" or "N" with a matching description, blanks the WebView and calls
     * nextStep. The callers clear isQueryRunning first, so nextStep can advance unless speech or a
     * check is still running.
     */
    public void showSignResultDialog(String title, String checkFlag) {
        // 完成签字文件阅读（签名）
        mDialogUtil.oneMessageOneAcrossButtonDialog(title, "下一步", new DialogUtil.OneButtonClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();

                if (checkFlag.equals("Y")) {
                    mCurrentEntity.setPointAiCheckResult("Y");
                    mCurrentEntity.setPointAiCheckResultDescription("查询成功");
                } else {
                    mCurrentEntity.setPointAiCheckResult("N");
                    mCurrentEntity.setPointAiCheckResultDescription("查询失败");
                }

                LocalLogUtil.level1logi(RemoteRecord.this, TAG, "远程文件阅读弹窗-点击下一步");

                wvShowFile.loadUrl("");
                nextStep();
            }
        });
    }



    /**
     * EventBus type 2, a finished file read, arrives on the main thread while the activity is
     * started. It closes the file panel, marks every file and the point as passed, and posts the
     * passed ids to the server. It leaves isQueryRunning untouched, so a running poll continues
     * until its own answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(BaseMessageEvent event) {
        if (event.getType() == 2) {//文件阅读完成
            fileRead = true;

            rlScreenFile.setVisibility(View.GONE);
            mWordListLinearLayout.setVisibility(View.VISIBLE);
            isNeedLookFile();

            for (NewLocalWordEntity.FileOnScreenData data : mCurrentEntity.getFileOnScreenList()) {
                data.setCheckResult("Y");
            }


            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("阅读完成");

            String ids = CommonUtils.getPassedFileId(mCurrentEntity.getFileOnScreenList());

            if (!StringUtil.isEmpty(ids)) {
                mPresenter.postReadFile(ids);
            }

        }
    }


    /**
     * 播报状态回调，切换到主线程处理
     */
    private static class MyHandler extends Handler {

        /**
         * Weak reference, so messages arriving after the activity is gone are dropped.
         */
        private final WeakReference<RemoteRecord> mActivity;

        public MyHandler(RemoteRecord activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteRecord activity = mActivity.get();
            if (activity != null) {
                // 0, 1 and 2 are the start, done and error codes of the speech helper that
                // initData gave this handler.
                switch (msg.what) {
                    case 0:
                        activity.speakStart();
                        Log.d("qaz", "123----start");
                        break;
                    case 1:
                        activity.speakDone();
                        Log.d("qaz", "123----done");
                        break;
                    case 2:
                        activity.speakError();
                        Log.d("qaz", "123----error");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * TRTC 事件回调
     */
    private class TRTCCloudListenerImpl extends TRTCCloudListener {

        /**
         * Holds the activity through a SoftReference. Being an inner class, it also reads outer
         * fields directly, such as quitType and the static rate counters.
         */
        private SoftReference<RemoteRecord> mWefActivity;

        public TRTCCloudListenerImpl(RemoteRecord activity) {
            mWefActivity = new SoftReference<>(activity);
        }

        /**
         * A non-negative elapsed value means success: it stores enterRoomTime, shows the
         * milliseconds taken and builds the first mix, which holds only the local user. A negative
         * value leaves the room.
         */
        @Override
        public void onEnterRoom(long elapsed) {
            try {
                LogUtils.i("onEnterRoom: elapsed = " + elapsed);
                RemoteRecord activity = mWefActivity.get();
                if (activity != null) {
                    if (elapsed >= 0) {
                        mWefActivity.get().enterRoomTime = TimeUtils.getNowMills();
                        ToastUtil.showShort(activity, "加入房间成功，耗时 " + elapsed + " 毫秒");
                        activity.updateCloudMixtureParams();
                    } else {
                        ToastUtil.showShort(activity, "加入房间失败");
                        activity.exitRoom();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
        }

        /**
         * Any SDK error ends the session: a toast, leaving the room, finishing and reporting
         * Canceled.
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            LogUtils.i("onError: errCode = " + errCode + " errMsg = " + errMsg);
            RemoteRecord activity = mWefActivity.get();
            ToastUtil.showShort(activity, "onError: " + errMsg + "[" + errCode + "]");
            activity.exitRoom();
            activity.finish();
            APIInterface.sendCallback("Canceled", "");
        }

        /**
         * Keeps only the latest joiner, which the face checks receive.
         */
        @Override
        public void onUserEnter(String userId) {
            mTRTCCloudId = userId;
            LogUtils.i("onUserEnter: userId = " + userId);
        }

        /**
         * Any remote exit ends the session. The user is removed from the lists, linked-room state
         * is cleared if it was that user, the address labels follow the remaining count, face
         * checks stop through quitType, and the mix is rebuilt. A dialog names the party by id
         * prefix and finishes with Canceled once acknowledged.
         */
        @Override
        public void onUserExit(String userId, int reason) {
            LogUtils.i("onUserExit: userId = " + userId + " reason = " + reason);
            RemoteRecord activity = mWefActivity.get();
            if (activity != null) {
                if (activity.containsUserId(userId)) {
                    activity.deleteUserId(userId);
                }
                if (userId.equals(activity.mConnectingUserId)) {
                    activity.mConnectingUserId = "";
                    activity.mConnectingRoomId = "";
                    activity.mIsConnectingOtherRoom = false;
                }
                int personCount = activity.mTRTCVideoLayout.getCuntNo();
                bpersonCount = personCount;
                // With two people left, the first label shows the first stored location that
                // belongs to someone other than the user who left.
                if (personCount == 2 && userEntities != null) {
                    activity.tvAddressFirstRemoteRecord.setVisibility(View.VISIBLE);
                    activity.tvAddressLastRemoteRecord.setVisibility(View.VISIBLE);
                    for (int i = 0; i < userEntities.size(); i++) {
                        AddressEntity.DataBean mEntity = userEntities.get(i);
                        if (mEntity != null && !mEntity.getUserId().equals(userId)) {
                            activity.tvAddressFirstRemoteRecord.setText(mEntity.getLocation());
                            break;
                        }
                    }
                } else if (personCount == 1 && userEntities != null) {
                    activity.tvAddressFirstRemoteRecord.setVisibility(View.GONE);
                    activity.tvAddressLastRemoteRecord.setVisibility(View.GONE);
                }
                quitType = 1;
                activity.updateCloudMixtureParams();
                String nameString = "";
                if (userId.startsWith("appnt")) {
                    nameString = "投保人";
                } else if (userId.startsWith("insur")) {
                    nameString = "被保人";
                }
                new DialogUtil(activity).oneMessageOneAcrossButtonDialog(nameString + "中途退出，录制中断，请您尽快联系客户重新进行远程录制。",
                        "我知道了", dialog -> {
                            dialog.dismiss();
                            activity.finish();
                            APIInterface.sendCallback("Canceled", "");
                        });
            }
        }

        /**
         * Ignored once the layout already holds enough people: at least 2 for record type "1" or
         * at least 3 for "2" (&& binds before ||). Streams turning off are ignored too in that
         * case. Otherwise the user is remembered for the location request, rendering starts or
         * stops, the stream list and mix are updated, and the address labels are refreshed for 2
         * or 3 people.
         */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            RemoteRecord activity = mWefActivity.get();
            if (activity != null) {
                int personCount = activity.mTRTCVideoLayout.getCuntNo();
                if (personCount >= 2 && activity.recordType.equals("1")
                        || personCount >= 3 && activity.recordType.equals("2")) {
                    return;
                }
                LogUtils.i("onUserVideoAvailable: userId = " + userId + " available = " + available);
                TRTCVideoStream stream = new TRTCVideoStream();
                stream.userId = userId;
                stream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                if (!activity.containsUserId(userId)) {
                    activity.userIds.add(userId);
                }
                activity.startSDKRender(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                if (available) {
                    if (!activity.isContainVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)) {
                        activity.mTRTCVideoStreams.add(stream);
                        LogUtils.i("addVideoStream " + stream.userId + ", stream 0, size " + activity.mTRTCVideoStreams.size());
                    } else {
                        LogUtils.i("onUserVideoAvailable: already contains video");
                    }
                } else {
                    activity.removeVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                }
                activity.updateCloudMixtureParams();
                activity.mTRTCVideoLayout.updateVideoStatus(userId, available);
                // With two people, the first label shows this user's stored location if one
                // exists, and the method returns either way.
                if (personCount == 2 && userEntities != null) {
                    activity.tvAddressFirstRemoteRecord.setVisibility(View.VISIBLE);
                    activity.tvAddressLastRemoteRecord.setVisibility(View.GONE);
                    for (int i = 0; i < userEntities.size(); i++) {
                        AddressEntity.DataBean mEntity = userEntities.get(i);
                        if (mEntity != null && mEntity.getUserId().equals(userId)) {
                            activity.tvAddressFirstRemoteRecord.setText(mEntity.getLocation());
                            return;
                        }
                    }
                    return;
                }
                if (personCount == 3 && userEntities != null) {
                    activity.tvAddressFirstRemoteRecord.setVisibility(View.VISIBLE);
                    activity.tvAddressLastRemoteRecord.setVisibility(View.VISIBLE);
                    for (int i = 0; i < userEntities.size(); i++) {
                        AddressEntity.DataBean mEntity = userEntities.get(i);
                        if (mEntity != null && !StringUtil.isEmpty(mEntity.getRole())) {
                            if (mEntity.getRole().equals("2")) {
                                activity.tvAddressFirstRemoteRecord.setText(mEntity.getLocation());
                            } else if (mEntity.getRole().equals("3")) {
                                activity.tvAddressLastRemoteRecord.setText(mEntity.getLocation());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sub streams have no person-count gate. They are tracked and mixed separately from the
         * big stream of the same user.
         */
        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            LogUtils.i("onUserSubStreamAvailable: userId = " + userId + " available = " + available);
            TRTCVideoStream stream = new TRTCVideoStream();
            stream.userId = userId;
            stream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
            RemoteRecord activity = mWefActivity.get();
            if (activity != null) {
                activity.startSDKRender(userId, available, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                if (available) {
                    if (!activity.isContainVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)) {
                        activity.mTRTCVideoStreams.add(stream);
                        LogUtils.i("addVideoStream " + stream.userId + ", stream 2, size " + activity.mTRTCVideoStreams.size());
                    }
                } else {
                    activity.removeVideoStream(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                }
                activity.updateCloudMixtureParams();
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogUtils.i("onUserAudioAvailable: userId = " + userId + " available = " + available);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            LogUtils.i("onFirstVideoFrame: userId = " + userId + " streamType = " + streamType + " width = " + width + " height = " + height);
        }

        /**
         * Volume events arrive at the 300 ms interval set in enterRoom and update each user's
         * tile.
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            for (int i = 0; i < userVolumes.size(); i++) {
                mWefActivity.get().mTRTCVideoLayout.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
            }
        }

        /**
         * Rates in KB/s are (video + audio kbps) / 8, so 480 + 48 = 528 kbps gives 66. Remote
         * users are told apart by the first five characters of the id. An id shorter than five
         * throws, and the catch logs it, which skips the rest of the loop and the CPU figure.
         */
        @Override
        public void onStatistics(TRTCStatistics statics) {
            try {
                btrtcKBs = (statics.localArray.get(0).videoBitrate + statics.localArray.get(0).audioBitrate) / 8;
                if (statics.remoteArray.size() < 1 || statics.localArray.size() < 1) {
                    return;
                }
                for (int i = 0; i < statics.remoteArray.size(); i++) {
                    Log.e("yuancheng", statics.remoteArray.get(i).userId);
                    if (statics.remoteArray.get(i).userId.substring(0, 5).equals("appnt")) {
                        bremoteKBs = (statics.remoteArray.get(i).videoBitrate + statics.remoteArray.get(i).audioBitrate) / 8;
                    } else if (statics.remoteArray.get(i).userId.substring(0, 5).equals("insur")) {
                        bremote = (statics.remoteArray.get(i).videoBitrate + statics.remoteArray.get(i).audioBitrate) / 8;
                    }
                }
                bappcpu = statics.appCpu;
            } catch (Exception e) {
                Log.e("statlog", "err onStatistics:" + e);
            }
        }

        /**
         * Only shows whether the cross-room link succeeded. The link state used by the mix is not
         * changed here.
         */
        @Override
        public void onConnectOtherRoom(String userId, int err, String errMsg) {
            RemoteRecord activity = mWefActivity.get();
            if (activity != null) {
                if (err == 0) {
                    ToastUtil.showShort(activity.getApplicationContext(), "跨房连麦成功");
                } else {
                    ToastUtil.showShort(activity.getApplicationContext(), "跨房连麦失败");
                }
            }
        }

        @Override
        public void onDisConnectOtherRoom(int err, String errMsg) {
        }

        /**
         * Stores the local quality for the static counter and updates the tile of every user
         * listed, local and remote.
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            RemoteRecord activity = mWefActivity.get();
            if (activity != null) {
                btrtcnetquality = localQuality.quality;
                activity.mTRTCVideoLayout.updateNetworkQuality(localQuality.userId, localQuality.quality);
                for (TRTCCloudDef.TRTCQuality qualityInfo : remoteQuality) {
                    activity.mTRTCVideoLayout.updateNetworkQuality(qualityInfo.userId, qualityInfo.quality);
                }
            }
        }
    }

    /**
     * Created during field initialisation. SUCCESS needs no work here, and any other status goes
     * to BaseLoaderCallback's default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(mContext) {
        @Override
        public void onManagerConnected(int status) {
            if (status != BaseLoaderCallback.SUCCESS) {
                super.onManagerConnected(status);
            }
        }
    };
}
