/*
 * Shows the share screen for a remote recording session. On start it reads the session values from
 * the launch intent, registers with the WeChat SDK, and asks the presenter to prepare the remote
 * record. The prepare reply fills the title, description and QR code, then starts the sign check,
 * whose reply stores the user id, user sign and SDK app id. Pressing the enter button may first
 * ask for a speech speed, then loads the talk list, and that reply launches RemoteRecord with the
 * stored values and the converted word list. One loading dialog is shown at start and dismissed by
 * the replies that end each request chain.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.CheckSignEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.PrepareRemoteRecordEntity;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.GlideUtil;
import com.sylarix.er.a.sdk.utils.MyImageUtils;
import com.sylarix.er.a.sdk.utils.SavePictureToDICM;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.ActionSheet;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程录像分享
 */

public class RemoteShareActivity extends BaseActivity<RemoteSharePresenter, RemoteShareModel> implements RemoteShareView {

    private ImageView mBackImageView, mShareImageView, mQrCodeImageView;
    private TextView mTitleTextView, mDescription;
    private Button mEnterVideoRoomButton;
    private DialogUtil mDialogUtil;
    /**
     * Session keys read from the launch intent in initData and passed on to RemoteRecord; contNo
     * goes to the server under the key busiNo when preparing.
     */
    private String contNo, recordNo, recordType, subRecordType;
    /**
     * mSpeed is the speed from the launch intent; speechSpeed is the value sent on to
     * RemoteRecord, set either from the sheet choice or from mSpeed.
     */
    private String mSpeed, speechSpeed;
    /**
     * Only the exact string "1" makes the enter button show the speed choice sheet, since matches
     * needs the whole string to fit the pattern.
     */
    private String isRecord;
    /**
     * Filled by onGetCheckSignSuccess; until that reply arrives they hold 0 and null, and would be
     * passed on as such.
     */
    private int sdkAppId;
    private String userSign, userId;
    private String hashCode, wxMiniId;
    /**
     * Parsed to int from the room id string in the prepare reply; the string form goes to the sign
     * check.
     */
    private int roomId;
    private String mTrialList;
    private String mModeType;
    /**
     * 二维码大图弹窗
     */
    private Dialog dialogImg;

    /**
     * Shown in initData and again in requestSpeed if hidden; the failure callbacks, the sign check
     * reply and the talk list reply dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * Set from the prepare reply and read by both save paths, which skip only when it equals the
     * empty string.
     */
    private String masterQrUrl;
    private String title;

    private IWXAPI api;
    /**
     * Used both when creating the WeChat API and when registering again on the refresh broadcast.
     */
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    private Dialog saveDialog;
    private BroadcastReceiver mWXBroadcastReceiver;

    private String editionSign = "";

    private Dialog mDialog;

    @Override
    public int setLayout() {
        return R.layout.activity_remote_share;
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * Hides the base title bar and looks up the views before initEvent, because initEvent attaches
     * listeners to those fields.
     */
    @Override
    public void initView() {
        rl_containerTitle.setVisibility(View.GONE);
        mBackImageView = findViewById(R.id.remote_share_back_image_view);
        mShareImageView = findViewById(R.id.remote_share_share_image_view);
        mTitleTextView = findViewById(R.id.remote_share_title_text);
        mDescription = findViewById(R.id.remote_share_description_text);
        mQrCodeImageView = findViewById(R.id.remote_share_qr_code_image_view);
        mEnterVideoRoomButton = findViewById(R.id.remote_share_enter_video_room_button);
        initEvent();
    }

    /**
     * Order matters: the loading dialog is shown before the prepare request, and
     * mWXBroadcastReceiver must exist before wxRegister registers it.
     */
    @Override
    public void initData() {
        contNo = this.getIntent().getStringExtra("contNo");
        recordNo = this.getIntent().getStringExtra("recordNo");
        recordType = this.getIntent().getStringExtra("recordType");
        subRecordType = this.getIntent().getStringExtra("subRecordType");
        mModeType = this.getIntent().getStringExtra("modeType");
        mTrialList = this.getIntent().getStringExtra("trialList");
        isRecord = this.getIntent().getStringExtra("isRecord");
        mSpeed = this.getIntent().getStringExtra("speed");
        loadingDialog = new DialogUtil(this).loadingDialog();
        loadingDialog.show();
        mDialogUtil = new DialogUtil(this);
        mDialog = mDialogUtil.loadingDialog();
        // On each refresh broadcast the app id is registered again on the api instance created in
        // wxRegister.
        mWXBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 向微信注册appid
                api.registerApp(APP_ID);
            }
        };
        wxRegister();
        mPresenter.prepareRemoteRecord(recordNo, contNo, mModeType);
    }

    private void initEvent() {
        mBackImageView.setOnClickListener(this::onBackClick);
        mShareImageView.setOnClickListener(this::onShareClick);
        mEnterVideoRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入房间按钮限制2秒钟不可点击
                mEnterVideoRoomButton.setEnabled(false);
                // The button comes back after 2000 ms whatever the outcome, so taps in those two
                // seconds are ignored and cannot start a second request chain.
                new Handler().postDelayed(() -> reenableEnterButton(), 2000);
                // The sheet offers high, medium and low speech speed and self introduction, mapped
                // to "9", "5", "2" and "-1"; each choice goes through requestSpeed.
                if (RemoteShareActivity.this.isRecord != null && RemoteShareActivity.this.isRecord.matches("1")) {
                    new ActionSheet.DialogBuilder(RemoteShareActivity.this)
                            .setCancel("取 消") // 取消按钮
                            .setGravity(Gravity.CENTER) // 消息的位置：左中右
                            .addSheet("语音播报（高速）", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    speechSpeed = "9";
                                    requestSpeed();
                                }
                            })
                            .addSheet("语音播报（中速-默认）", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    speechSpeed = "5";
                                    requestSpeed();
                                }
                            })
                            .addSheet("语音播报（低速）", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    speechSpeed = "2";
                                    requestSpeed();
                                }
                            })
                            .addSheet("自己介绍", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    speechSpeed = "-1";
                                    requestSpeed();
                                }
                            })
                            .create();
                } else {
                    // Without the sheet the intent speed is used as is, and the speed request is
                    // skipped in favour of the talk list in mode "RM".
                    Log.i("语速", "前端语速requestSpeed: " + mSpeed);
                    speechSpeed = mSpeed;
                    mPresenter.getTalkListNewContract(recordNo, contNo, "RM");
                }
            }

            private void reenableEnterButton() {
                mEnterVideoRoomButton.setEnabled(true);
            }
        });
    }

    private void onBackClick(View v) {
        finishWithCanceled();
    }

    private void onShareClick(View v) {
        showSheetShare();
    }

    /**
     * "-1" 为客户自己介绍，直接获取话术；其余语速先通过接口获取语速
     */
    private void requestSpeed() {
        // Shows the loading dialog again if an earlier reply has already dismissed it.
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // For example, choosing "5" calls getSpeed("5"), whose success then requests the talk
        // list; "-1" requests the talk list at once.
        if (speechSpeed != null && speechSpeed.equals("-1")) {
            mPresenter.getTalkListNewContract(recordNo, contNo, "RM");
        } else {
            mPresenter.getSpeed(speechSpeed);
        }
    }

    /**
     * 保存图片到手机相册
     */
    private void getSaveBitmap(String masterQrUrl) {
        // Fetches and saves on a new thread rather than the main thread; a null bitmap skips the
        // save.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap imgBitmap = MyImageUtils.urlToBitMap(masterQrUrl);
                if (imgBitmap != null) {
                    SavePictureToDICM.savePictureToDICM(mContext, imgBitmap);
                }
            }
        }).start();
    }

    /**
     * The sheet has a single entry, save picture, plus cancel.
     */
    private void showSheetShare() {
        new ActionSheet.DialogBuilder(this)
                .setCancel("取 消") // 取消按钮
                .addSheet("保存图片", this::onSavePictureClick)
                .create();
    }

    private void onSavePictureClick(View v) {

        if (!TextUtils.equals("", masterQrUrl)) {
            getSaveBitmap(masterQrUrl);
        }
    }

    private void wxRegister() {
        //是否向微信注册
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        // The receiver listens for the WeChat refresh action and is unregistered in onDestroy.
        registerReceiver(mWXBroadcastReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private String buildTransaction(String type) {
        // Returns the current millisecond count as text, prefixed by type when type is not null;
        // type "img" gives "img" followed by those digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onPrepareRemoteRecordSuccess(PrepareRemoteRecordEntity prepareRemoteRecordEntity) {
        PrepareRemoteRecordEntity.DataBean dataBean = prepareRemoteRecordEntity.getData();
        hashCode = dataBean.getMasterHashCode();
        wxMiniId = dataBean.getWxminiId();
        // Integer.parseInt throws if the room id is not a decimal integer string.
        roomId = Integer.parseInt(dataBean.getRoomId());
        title = dataBean.getTitle();
        // Shows title, a slash and the master hash code; title "A" with hash "B" reads "A/B".
        mTitleTextView.setText(dataBean.getTitle() + "/" + hashCode);
        mDescription.setText(dataBean.getSmsContent());
        masterQrUrl = dataBean.getMasterQrUrl();
        editionSign = dataBean.getEditionSign();
        GlideUtil.getInstance(this).setImage(dataBean.getMasterQrUrl(), mQrCodeImageView);
        // The sign check runs here so it always has the room id; its callbacks dismiss the loading
        // dialog left open by initData.
        mPresenter.getCheckSign(contNo, recordNo, dataBean.getRoomId());

        //长按保存图片
        mQrCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!TextUtils.equals("", masterQrUrl)) {
                    saveDialog = new DialogUtil(RemoteShareActivity.this).oneMessageTwoButtonDialog("是否保存图片到相册", "取消", "确认", new DialogUtil.TwoButtonListener() {
                        @Override
                        public void onLeftClick() {
                            saveDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            getSaveBitmap(masterQrUrl);
                            saveDialog.dismiss();
                        }
                    });
                }

                return true;
            }
        });

        mQrCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the bitmap currently shown in the QR view and opens it enlarged.
                Bitmap bitmapImage = ((BitmapDrawable) mQrCodeImageView.getDrawable()).getBitmap();
                bigImageLoader(bitmapImage);
            }
        });
    }

    @Override
    public void onPrepareRemoteRecordFail() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGetCheckSignSuccess(CheckSignEntity checkSignEntity) {
        CheckSignEntity.DataBean dataBean = checkSignEntity.getData();
        userId = dataBean.getUserID();
        userSign = dataBean.getUserSign();
        // Parsed from the reply string; these three values are read only when RemoteRecord is
        // launched.
        sdkAppId = Integer.parseInt(dataBean.getSdkAppID());

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGetCheckSignFailed() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGetTalkListSuccess(NewContractTalkListEntity data) {
        Intent intent = new Intent(this, RemoteRecord.class);
        // 语速传给下一个页面
        if (speechSpeed.equals("0")) {
            speechSpeed = "-1";
        }
        intent.putExtra("speechSpeed", speechSpeed);
        intent.putExtra("sdkAppId", sdkAppId);
        intent.putExtra("userSign", userSign);
        intent.putExtra("userId", userId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("contNo", contNo);
        // The record number comes from the talk list reply, not from the one read from the intent.
        intent.putExtra("recordNo", data.getData().getRecordNo());
        intent.putExtra("recordType", recordType);
        intent.putExtra("subRecordType", subRecordType);
        intent.putExtra("modeType", mModeType);
        intent.putExtra("trialList", mTrialList);
        Log.e("sdadadspeechSpeed--", speechSpeed);
        // 调用新的文言
        List<NewLocalWordEntity> list = CommonUtils.convertNewLocalWord(this, data);
        // The cast to ArrayList matches an intent extra overload; it throws ClassCastException if
        // convertNewLocalWord returns another List type.
        ArrayList<NewLocalWordEntity> wordEntities = (ArrayList<NewLocalWordEntity>) list;
        intent.putExtra("wordListData", wordEntities);

        // The dialog is dismissed before the next screen starts; this activity stays open behind
        // it.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        startActivity(intent);
    }

    @Override
    public void onGetTalkListFail() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGetSpeedSuccess( SpeedEntity data ) {
        // A null reply leaves Constant.ztSpeed unchanged, but the talk list is still requested and
        // the loading dialog stays up until that reply.
        if (data != null) {
            Constant.ztSpeed = data.getData();
        }
        mPresenter.getTalkListNewContract(recordNo, contNo, "RM");
    }

    @Override
    public void onGetSpeedFail() {
        // On failure the chain stops here and the talk list is not requested.
        if( loadingDialog != null && loadingDialog.isShowing() ){
            loadingDialog.dismiss();
        }
        ToastUtil.showShort( mContext,"语速获取失败" );
    }


    private void bigImageLoader(Bitmap bitmap) {
        // Each call makes a new dialog and keeps it in dialogImg so the image tap can cancel it;
        // the 1000 by 1100 size is in pixels, and FIT_XY stretches the bitmap to fill it.
        dialogImg = new Dialog(this);

        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        dialogImg.setContentView(image);

        WindowManager.LayoutParams params = dialogImg.getWindow().getAttributes();
        //可根据需求自行调节大小
        params.width = 1000;
        params.height = 1100;
        dialogImg.getWindow().setAttributes(params);

        dialogImg.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialogImg.show();
        //点击图片退出大图浏览
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImg.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in wxRegister.
        unregisterReceiver(mWXBroadcastReceiver);
    }

}
