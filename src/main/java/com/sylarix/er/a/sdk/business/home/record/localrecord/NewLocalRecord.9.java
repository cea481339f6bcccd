package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignPicEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.WarmTipsEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.ImgBase64Converter;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.LocateUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import java.lang.ref.WeakReference;
import java.util.List;

// This file shows one part of the NewLocalRecord class. It covers the recognition and
// sign-state callbacks, warm-tip display, the GPS location flow, the screen and
// navigation-bar helpers, and the message handler. Members used here but declared elsewhere:
// nextStep(int), speakTalkContent(int), startRecord(), speakStart(), speakDone(),
// speakError(), authFace(String), recognzeFaceOrIdCard(), authIDCard(String),
// stopRecognize(), dismissRecognizeDialog().
public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel> implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {

    int mRealSizeHeight;
    int mRealSizeWidth;

    private boolean isIDCard = false;
    private String checkType;

    Button btnOverNewLocalRecord;
    ImageView ivSignSmallNewLocalRecord;
    LinearLayout llWarmTips;
    WebView wvRiskNewLocalRecord;
    LinearLayout llWebViewNewLocalRecord;
    TextView tvAddressNewLocalRecord;

    private Dialog loadingDialog;
    private Dialog mWebdialog;
    private DialogUtil mDialogUtil;

    private LocateUtil mLocateUtil;
    private static String mAddress = "";
    private LocationManager lm;

    private String mRecordNo = "";

    private int mCurrentIndex = -1;

    private boolean isSaved = false;

    private String mStartRecordTime = "";
    private String mEndRecordTime = "";
    private Dialog retryDialog;

    private final MyHandler mHandler = new MyHandler(this);
    private String mBusiNo = "";
    private String mRecordType = "";
    private String mSubRecordType = "";

    private LocalRecordCameraHelper mCameraHelper;
    private NewLocalWordEntity mCurrentEntity;
    private List<NewLocalWordEntity> mTalkList;

  
    private boolean authFaceSuccess = false;
    private boolean isQueryRunning = false;

    private long fileSize ;
    

    @Override
    public void onRecordFinisheFail() {
        LocalLogUtil.level1logi(this,"NewLocalRecord","本地录制完成接口失败mRecordNo="+mRecordNo);
        btnOverNewLocalRecord.setEnabled(true);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isSaved = false;
        // isSaved is reset and the button is re-enabled first, so the record can be finished
        // again. "Retry" re-sends recordFinish with the same fields. fileSize is sent as its
        // decimal string.
        retryDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("视频 " + mRecordNo + " 同步服务器失败，是否重试？若选择“离开”，请记录视频流水号并联系管理员。", "离开", "重试", new DialogUtil.TwoButtonListener() {
            @Override
            public void onLeftClick() {
                retryDialog.dismiss();
                finishWithCanceled();
            }

            @Override
            public void onRightClick() {
                retryDialog.dismiss();
                // The loading dialog is shown again only if it is not already on screen.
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
        mCurrentEntity.setPointAiCheckResult("Y");
        ToastUtil.showShort(mContext, "人脸认证成功");
        authFaceSuccess = true;
        // The face result is recorded before moving on, so the following ID card step can read
        // authFaceSuccess.
        recognzeFaceOrIdCard();
    }

    @Override
    public void onAuthFaceFail() {
        dismissRecognizeDialog();
        ToastUtil.showShort(mContext, "人脸认证失败");
        mCurrentEntity.setPointAiCheckResult("N");
        mCurrentEntity.setPointAiCheckResultDescription("认证失败");
        // The attempt count is kept as a numeric string and goes up by one per attempt, for
        // example "2" becomes "3". A null or non-numeric value makes parseInt throw.
        int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes());
        currentCheckTimes = currentCheckTimes + 1;
        mCurrentEntity.setCurrentPointAiCheckTimes(currentCheckTimes + "");
        authFaceSuccess = false;
        // A failed face check retries straight away with the stored checkType. With no checkType,
        // nothing is retried and the result stays "N".
        if (null != checkType){
            authFace(checkType);
        }
    }

    @Override
    public void onAuthIDCardSuccess(CommonEntity data) {
        Log.d("NewLocalRecord", "onAuthIDCardSuccess: 后台：证件认证成功");
        Log.d("NewLocalRecord", "onAuthIDCardSuccess: authFaceSuccess:" + authFaceSuccess);
        dismissRecognizeDialog();
        // The ID card check succeeds overall only if the earlier face check also passed.
        // authFaceSuccess carries that earlier result into this branch.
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
        // Recognition ends after a successful ID card response, whatever the face result was.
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
        // A failed ID card check retries with "1" when isIDCard is set, otherwise with "2".
        if (isIDCard){
            authIDCard("1");
        }else{
            authIDCard("2");
        }
    }

    private void querySign(){
        // Only check type "9" polls the sign state. The signId always comes from the first entry
        // of getSignAirList(), so that list must be non-empty here.
        if (mCurrentEntity.getCheckType().equals("9")){
            String signId = mCurrentEntity.getSignAirList().get(0).getSignId();
            isQueryRunning = true;
            mPresenter.getSignState(signId);
        }
    }

    @Override
    public void ongetSignStateSuccess(SignStateEntity data) {
        if (null != data && null != data.getData()) {
            if (StringUtil.isEmpty(data.getData().getIsSign())){
                // An empty isSign means the signature is still pending, so the same signId is
                // queried again every 2000 ms. isQueryRunning stays true for as long as polling
                // continues. A non-empty value other than "0" or "1" neither polls again nor
                // clears isQueryRunning.
                mHandler.postDelayed(() -> querySignAgain(), 2000);
            }else{
                if (data.getData().getIsSign().equals("0")) {
                    ToastUtil.showShort(mContext, "签字成功");
                    isQueryRunning = false;
                    mCurrentEntity.setPointAiCheckResult("Y");
                    mCurrentEntity.setPointAiCheckResultDescription("查询成功");
                    // A passed signature closes the web dialog and moves on at once, without a
                    // result dialog.
                    mWebdialog.dismiss();
                    nextStep(1);
                } else if(data.getData().getIsSign().equals("1")){
                    isQueryRunning = false;
                    showSignResultDialog("签字未通过", "N");
                }
            }
            
        } else {
            // Missing response data stops polling without changing the current result.
            isQueryRunning = false;
            ToastUtil.showShort(mContext, "返回数据有误");

        }
    }

    private void querySignAgain(){
        querySign();
    }

    @Override
    public void ongetSignStateFail() {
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
            // Type "6" means signPic is a page URL shown in the WebView. Any other type is treated
            // as a base64 image. clearCache(true) also clears the WebView's disk cache before
            // loading.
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
                        // The image is set only when decoding produced a bitmap. Otherwise the
                        // previous background stays.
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
                // Only the first dictionary entry is displayed.
                WarmTipsEntity.DataBean.DictListBean dataBean = dictList.get(0);
                if (null != dataBean) {
                    String disPlay = dataBean.getDisplay();
                    if (!StringUtil.isEmpty(disPlay)) {
                        // The regex escapes "?", so the text is split on the literal "??". Each
                        // part becomes a bold TextView with an 80 px top margin. Views are only
                        // appended, so each call adds its lines after any existing ones.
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
        startRecord();
    }

    /**
     * Recording starts whether or not the start-state call succeeds.
     */
    @Override
    public void onfileStartStateFail() {
        startRecord();
    }

    @Override
    public void onfileBackStateSuccess(CommonEntity data) {
        finishWithCanceled();
    }

    @Override
    public void onfileBackStateFail() {
        // The activity closes whether or not the back-state call succeeds.
        finishWithCanceled();
    }

    @Override
    public void onSignatureStateSuccess(CommonEntity data) {
        int firstNotPassIndex = CommonUtils.nextNotPassTalkIndex(-1,mTalkList);
        mCurrentIndex = firstNotPassIndex;
         speakTalkContent(firstNotPassIndex);
    }

    @Override
    public void onSignatureStateFail() {
        // Success and failure both resume speaking from the index returned for -1. mCurrentIndex
        // is updated before speaking starts.
        int firstNotPassIndex = CommonUtils.nextNotPassTalkIndex(-1,mTalkList);
        mCurrentIndex = firstNotPassIndex;
        speakTalkContent(firstNotPassIndex);
    }

    public void showSignResultDialog(String message, String result) {
        mDialogUtil.oneMessageOneAcrossButtonDialog(message, "下一步", new DialogUtil.OneButtonClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                // Both branches close the web dialog and advance one step. Only the recorded
                // result differs.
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
        // getRealSize includes the area taken by system bars. getSize returns only the area
        // available to the app.
        if (Build.VERSION.SDK_INT >= 19) {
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
        // Only the GPS provider is checked. If it is off, the user is sent to the location
        // settings. If it is on but locating fails, the dialog closes the activity.
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {

            mLocateUtil = new LocateUtil(mContext);
            mLocateUtil.startLocate(new LocateUtil.AddressListener() {
                @Override
                public void onLocationSuccess(String address) {
                    LocalLogUtil.level1logi(NewLocalRecord.this,"NewLocalRecord","本地定位地址："+address);
                    mAddress = address;
                    tvAddressNewLocalRecord.setText(address);
                    if (!StringUtil.isEmpty(address)) {
                        int addressLength = address.length();
                        // length() counts UTF-16 chars, so a two-character Chinese address passes
                        // 2, not its byte count in any encoding.
                        mCameraHelper.setAddressBytes(address, addressLength);
                    }
                }

                @Override
                public void onLocationException() {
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
                    finish();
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
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 1315 identifies this settings screen when its result comes back to the
        // activity.
        startActivityForResult(intent, 1315);
        //此为设置完成后返回到获取界面
        dialogInterface.dismiss();
    }

    /**
     * getRealMetrics needs API 17. The annotation only marks this and adds no runtime version
     * check.
     */
    @TargetApi(17)
    public boolean isNavigationBarShow(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getRealMetrics(size);
        int heightPixels = size.heightPixels;
        int widthPixels = size.widthPixels;
        DisplayMetrics realSize = new DisplayMetrics();
        display.getMetrics(realSize);
        int heightPixels2 = realSize.heightPixels;
        int widthPixels2 = realSize.widthPixels;
        // size holds the full display metrics and realSize the area available to the app. A
        // positive gap on either axis counts as a visible navigation bar. For example, 2340 real
        // against 2214 usable height returns true.
        return (heightPixels - heightPixels2 > 0) || (widthPixels - widthPixels2 > 0);
    }

    /**
     * The handler is static and holds the activity only weakly, so pending messages do not keep a
     * finished activity alive. Messages that arrive after the activity is gone are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<NewLocalRecord> mActivity;

        public MyHandler(NewLocalRecord activity) {
            mActivity = new WeakReference<NewLocalRecord>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewLocalRecord activity = mActivity.get();
            if (activity != null) {
                // what 0, 1 and 2 map to speakStart, speakDone and speakError. Any other value is
                // ignored.
                switch (msg.what) {
                    //开始播报
                    case 0:
                        activity.speakStart();
                        Log.d("qaz","123----start");
                        break;
                    //播报完成
                    case 1:
                        activity.speakDone();
                        Log.d("qaz","123----done");
                        break;
                    //播报出错
                    case 2:
                        activity.speakError();
                        Log.d("qaz","123----error");
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
