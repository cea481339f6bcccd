package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.sylarix.APIContext;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.record.EnvDetectAdapter;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordSpeakHelperXF;
import com.sylarix.er.a.sdk.utils.AnimationUtil;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.CoverDrawable;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.PermissionUtil;
import com.sylarix.er.a.sdk.widget.ScrollWebView;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.recorder.MuxerMediaRecorder;
import com.sylarix.recorder.thread.MediaMuxerThread;
import java.util.List;

public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel> implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {
    ImageView rectangleImg;
    ImageView circleImg;
    private String mBroadCaseFlag = "N";
    private String mRecordNo = "";
    private String mAiCheckFlag = "N";
    private String mIsReform = "N";
    private int mCheckIndex = 0;
    private String mBusiNo = "";
    private String mRecordType = "";
    private String mSubRecordType = "";
    private boolean isWebViewloadError = false;
    private boolean isWebViewloadFinish = false;

    private DialogUtil mDialogUtil;
    private Dialog loadingDialog;

    /**
     * 根据类型显示识别遮罩：1 矩形框，2 左侧圆形，3 右侧圆形，4 全部隐藏
     */
    private void recognitionSelect(int type) {
        WindowManager windowManager = getWindowManager();
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        int rectangleWidth = dip2px(this, 288);
        int rectangleHeight = dip2px(this, 163);
        int radius = dip2px(this, 120);
        if (type == 1) {
            rectangleImg.setVisibility(View.VISIBLE);
            circleImg.setVisibility(View.GONE);
            // With width 1080 and density 3, rectangleWidth is 864, so the hole runs from 540 -
            // 432 = 108 to 540 + 432 = 972.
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
            // Integer division comes before the multiply. For width 1081, 1081 / 4 * 3 = 270 * 3 =
            // 810.
            circleImg.setBackground(new CoverDrawable(new ColorDrawable(0xb2000000), width / 4 * 3, height / 2, radius));
        } else if (type == 4) {
            rectangleImg.setVisibility(View.GONE);
            circleImg.setVisibility(View.GONE);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel before the cast truncates. For example, 163 dp
        // at density 2.625 is 427.875, which becomes 428.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction. For example, 428 px at density 2.625 is about
        // 163.05, which becomes 163.
        return (int) (pxValue / scale + 0.5f);
    }

    LinearLayout llWarmTips;
    ImageView ivTalkSignNewLocalRecord;
    // 话术列表控制显示隐藏的浮动按钮
    RelativeLayout llTalkVisibleNewLocalRecord;
    // 话术列表
    LinearLayout llTalkListNewLocalRecord;
    // 话术结果的recycleView
    RecyclerView rvTalkResultNewLocalRecord;
    // 关闭按钮
    ImageView ivCloseNewLocalRecord;
    // 开始录制的按钮
    LinearLayout btnStartRecordNewLocalRecord;
    // 切换摄像头的按钮
    ImageView ivSwitchCameraNewLocalRecord;
    // 相机相关的SurfaceView
    SurfaceView svNewLocalRecord;
    // 第几次录制的Textview 数字变化
    TextView tvRecordTimesNewLocalRecord;
    // 下一步的button
    Button btnNextStepNewLocalRecord;
    // 表述不完整，进行重录的button
    Button btnReformCurrentNewLocalRecord;
    // 保存录制信息的Button
    Button btnOverNewLocalRecord;
    // 全部都重录的Button
    Button btnReformNewLocalRecord;
    ImageView ivSignSmallNewLocalRecord;
    // 投屏的webview
    private ScrollWebView wvSmallNewLocalRecord;
    // 投屏内容阅读完毕后显示的button
    Button btnReadSmallNewLocalRecord;
    private ImageView refresh_img;
    Button btn_new;
    // 投屏页面加载失败时显示的重试按钮
    Button btnRetrySmallNewLocalRecord;
    // 下一步按钮
    Button btnNextStepSmallNewLocalRecord;
    // 投屏时的标题文字显示tv
    TextView tvTalkTitleNewLocalRecord;
    WebView wvRiskNewLocalRecord;
    private LocalTalkResultAdapter adapter;

    private EnvDetectAdapter envDetectAdapter;

    private AVRecogniseManager mRecognizeManager;

    private LocalRecordCameraHelper mCameraHelper;

    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;
    private List<NewLocalWordEntity> mTalkList;
    private NewContractTalkListEntity mOriginTalkList;
    /**
     * 当前position对应的item
     */
    private NewLocalWordEntity mCurrentEntity;
    private AnimationUtil mAnimationUtil;

    private String mFrom;
    private String mSpeed;

    private String mTrialList;
    private String mTrialFlag;

    /**
     * This handler is passed to the speak helper as its listener in initData.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private void initEvent() {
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
        wvSmallNewLocalRecord.setWebSetting(wvSmallNewLocalRecord);
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, hence the version check.
            wvSmallNewLocalRecord.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wvSmallNewLocalRecord.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    Log.d("NewLocalRecord", "onProgressChanged: webView---100%");
                    // The retry button is hidden at 100% only when no error was flagged. Nothing
                    // here clears isWebViewloadError, so after one failure the button stays
                    // visible through later loads.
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
                // History is cleared after every finished load, so going back cannot return to an
                // earlier page.
                wvSmallNewLocalRecord.clearHistory();
                Log.d("qaz", "finished");
                isWebViewloadFinish = true;
                // 内容不足一屏时无需滑动，直接视为已阅读
                if (wvSmallNewLocalRecord.getContentHeight() * wvSmallNewLocalRecord.getScale() < 900) {
                    LocalLogUtil.level1logi(NewLocalRecord.this, "NewLocalRecord",
                            "本地倒计时webViewContentHeight < 800");
                    btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                    // mCheckIndex must be a valid index into getFileOnScreenList(). get() throws
                    // IndexOutOfBoundsException rather than returning null for an index out of
                    // range.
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
                isWebViewloadError = true;
                btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                btnRetrySmallNewLocalRecord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= 21) {
                    wvSmallNewLocalRecord.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // cancel() stops loading the page with the certificate error. It is then handled
                // like any other load error: the read and retry buttons are shown and the check
                // result stays unset.
                handler.cancel();
                Log.d("qaz", "error222");
                isWebViewloadError = true;
                btnReadSmallNewLocalRecord.setVisibility(View.VISIBLE);
                btnRetrySmallNewLocalRecord.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView. Returning true stops the framework from
                // loading the URL a second time.
                view.loadUrl(url);
                return true;
            }
        });
        wvSmallNewLocalRecord.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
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
                    // Scrolling to the bottom always shows the read button, but the current item
                    // is marked "Y" only after onPageFinished and only if there was no error.
                    // Scrolling during a load or after a failure never marks it.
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
        // These recorder flags are static and outlive this activity. They are reset first so this
        // screen always records the camera, not only the screen, and captures no pictures.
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
        mTalkList = CommonUtils.convertNewLocalWord(mContext, mOriginTalkList);
        // With a null or empty talk list, the flags keep their defaults ("N" or "") and the
        // record-times text is not set.
        if (mTalkList != null && mTalkList.size() > 0) {
            NewLocalWordEntity talkBean = mTalkList.get(0);
            mBroadCaseFlag = talkBean.getBroadcastFlag();
            mRecordNo = talkBean.getRecordNo();
            mAiCheckFlag = talkBean.getAiCheckFlag();
            mIsReform = talkBean.getIsReform();

            String recordTimes = talkBean.getPointQcTimes();
            // A pointQcTimes of "0" means a first recording. A null value throws a
            // NullPointerException here.
            if (recordTimes.equals("0")) {
                tvRecordTimesNewLocalRecord.setText("首次录制");
            } else {
                tvRecordTimesNewLocalRecord.setText("第" + recordTimes + "次录制");
            }
        }
        rvTalkResultNewLocalRecord.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalTalkResultAdapter(this);
        rvTalkResultNewLocalRecord.setAdapter(adapter);

        SurfaceHolder holderLocal = svNewLocalRecord.getHolder();
        holderLocal.addCallback(this);
        // This surface type is ignored on current Android versions, where the system sets it
        // automatically.
        holderLocal.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        getScreenSize();
        mCameraHelper = new LocalRecordCameraHelper(this, svNewLocalRecord, holderLocal);
        if (mCameraHelper != null) {
            mCameraHelper.setAddressBytes(null, 0);
            mRecognizeManager = mCameraHelper.getRecogniseManager();
        }

        startCountDate();
        // Location starts only if fine location is already granted. No permission is requested
        // here.
        if (PermissionUtil.isHasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocate();
        }
        mLocalRecordSpeakHelperXF = LocalRecordSpeakHelperXF.getInstance(this);
        // The reading flag is reset before the listener and speed are attached and TTS is
        // initialised.
        mLocalRecordSpeakHelperXF.setIsReading(false);
        mLocalRecordSpeakHelperXF.setSpeed(mSpeed);
        mLocalRecordSpeakHelperXF.setOnLocalSpeakListener(mHandler);
        mLocalRecordSpeakHelperXF.initialGoogleTts();
        setRiskWebview();

        initEvent();

        executeEnvDetect();
    }

    private void executeEnvDetect() {
        if (envDetectAdapter == null) {
            envDetectAdapter = new EnvDetectAdapter(this, R.id.ll_env_detect);
        }
        // The detection layout is made visible before execute(), so it shows while the checks run.
        showEnvLayout();
        envDetectAdapter.execute()
                // 监听检测完毕回调，可以进行后续操作
                .onFinishCallback((layout) -> {
                    // Runtime permissions are checked only on API 23 and above. Below that, the
                    // start-state request is sent without any check.
                    boolean hasCamera = PermissionUtil.isHasPermission(mContext, Manifest.permission.CAMERA);
                    boolean hasMic = PermissionUtil.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO);
                    boolean hasStorage = PermissionUtil.isHasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (Build.VERSION.SDK_INT >= 23){
                        if (hasCamera && hasMic && hasStorage) {
                            String isSelfIntroduceFlag;
                            // A null speed extra throws a NullPointerException here. Speed "0"
                            // sends the self-introduce flag "N", and any other value sends "Y".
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

                    // This runs after both branches, so the loading dialog is shown and warm tips
                    // are requested even when the permission dialog was shown instead. The
                    // isShowing check stops a second show().
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    mPresenter.getWarmTips();
                });
    }

    private void showEnvLayout() {
        // 显示环境检测
        envDetectAdapter.getLayout().setVisibility(View.VISIBLE);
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
        tvTalkTitleNewLocalRecord.setText("");
        llWarmTips.setVisibility(View.VISIBLE);
        llTalkListNewLocalRecord.setVisibility(View.GONE);
        btnNextStepNewLocalRecord.setVisibility(View.VISIBLE);
    }

    private void setRiskWebview() {
        wvRiskNewLocalRecord.getSettings().setBuiltInZoomControls(true);
        wvRiskNewLocalRecord.getSettings().setJavaScriptEnabled(true);
        wvRiskNewLocalRecord.getSettings().setDomStorageEnabled(true);
        // Caching is turned off, so every load of the risk page fetches it fresh.
        wvRiskNewLocalRecord.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvRiskNewLocalRecord.getSettings().setLoadsImagesAutomatically(true);
        wvRiskNewLocalRecord.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public int setLayout() {
        // Fullscreen is set on the window before the layout id is returned. The decor flag also
        // hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return R.layout.activity_new_local_record;
    }


}
