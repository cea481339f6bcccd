package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.ScanResultBean;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.NetWorkUtils;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.filter.AVRecogniseManager;
import java.io.File;
import java.util.List;

// This file holds part of the NewLocalRecord class: the recognition retry loops for
// outreach card, text and QR checks, the video info saving, and the server callbacks.
// Members of the class used here and declared elsewhere in it:
//   private void recognitionSelect(int i)
//   private boolean getCanAiCheck()
//   public void stopRecognize()
//   private void showRecognizeDialog(String tips, int type)
//   private void dismissRecognizeDialog()
//   private static class MyHandler extends Handler
public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel> implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {
    Button btnOverNewLocalRecord;
    ImageView ivOcrNewLocalRecord;
    private List<NewLocalWordEntity> mTalkList;//话术数据
    private String mRecordNo = "";

    /**
     * 当前进行校验的话术点的坐标
     */
    private int mCheckIndex = 0;
    /**
     * 是否正在进行普通识别
     */
    private boolean isNormalRecognizing = false;

    /**
     * 录制完成接口成功后置为true
     */
    private boolean isSaved = false;

    private String mStartRecordTime = "";
    private String mEndRecordTime = "";

    LinearLayout llAuthFaceParentNewLocalRecord;
    TextView tv_ocr_newLocalRecord;
    private AVRecogniseManager mRecognizeManager;

    private NewLocalWordEntity mCurrentEntity;

    private final MyHandler mHandler = new MyHandler(this);
    private Dialog loadingDialog;

    /**
     * This field is static, so it is shared by every instance of this activity.
     */
    private static String mAddress = "";
    private long fileSize;

    private String mBusiNo = "";
    private String mRecordType = "";
    private String mSubRecordType = "";
    private boolean authFaceSuccess = false;

    /**
     * 展业证识别，失败后延时重试，直到达到最大校验次数
     */
    private void outreachCardRecognize() {
        String name = mCurrentEntity.getIdCardName();
        String idNo = mCurrentEntity.getIdNO();
        // Without a name or ID number, the method returns before any dialog is shown and leaves
        // recognition state untouched.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(idNo)) {
            return;
        }
        try {
            // A null or non-numeric count makes parseInt throw, and the catch below closes the
            // dialog and stops recognition.
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes());
            // Attempts are counted from the stored value plus one, and the new count is stored
            // only when a result comes back. For example, with a maximum of 3 and a stored 2, this
            // is attempt 3 and it runs. With a stored 3, the count becomes 4 and recognition
            // stops.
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
                        // A match only requires both the name and the ID number to appear
                        // somewhere in the recognised text.
                        if (result.getResult().toString().contains(name) && result.getResult().toString().contains(idNo)) {
                            // A matching card still records N when face authentication has not
                            // succeeded, and recognition stops without a retry in that case.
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
                            // After the 5 second wait the method runs again, reads the count
                            // stored above, and so stops once the maximum is passed.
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
        // This check covers only a missing list or a null element. mCheckIndex must still be
        // inside the list, because this line is outside the try.
        if (mCurrentEntity.getPolicyTitles() == null || mCurrentEntity.getPolicyTitles().get(mCheckIndex) == null) {
            dismissRecognizeDialog();
            stopRecognize();
            return;
        }
        try {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            // The counter is kept per title, but the maximum comes from the point.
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
                        // mCheckIndex is read when the result arrives, not when the request was
                        // made, so if the index moves while OCR is pending, a different title gets
                        // checked and updated.
                        if (result.getResult().toString().contains(mCurrentEntity.getPolicyTitles().get(mCheckIndex).getExpectedTitle())) {
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("Y");
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            stopRecognize();
                        } else {
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("N");
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            ToastUtil.reset();ToastUtil.showToast(mContext, "匹配失败", 200);
                            // Both a mismatch and a recognition error retry after 1 second,
                            // sharing the same attempt limit.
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
                            // If the QR result cannot be parsed, recognition stops with no retry,
                            // and nothing is recorded for this point.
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
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("Y");
                            mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(finalCurrentCheckTimes + "");
                            stopRecognize();
                        } else if (mCurrentEntity.getQrCheckType() == 2 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum())
                                && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode())
                                && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType())
                                && resultBean.getRiskCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getRiskCode())) {
                            //保单贷款二维码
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
        if (mTalkList == null || mTalkList.size() == 0) {
            ToastUtil.showShort(mContext, "话术数据为空");
            return;
        }
        try {
            //时长由开始与结束时间直接计算
            long timeLength = Long.parseLong(TimeUtils.string2Millis(mEndRecordTime) + "") - Long.parseLong(TimeUtils.string2Millis(mStartRecordTime) + "");
            String timeLengthStr = (timeLength / 1000) + "";

            // Path layout is <app file dir>/localRecordPath/<recordNo>/<recordNo>.mp4, so the name
            // and folder both follow the record number.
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
            // N means the AI check was not run, S means no point failed, and L means at least one
            // point recorded N.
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
            // The row is inserted before the network check, so the recording is kept locally even
            // when the server cannot be told.
            AppDatabase.getInstance(this).getNewLocalVideoDao().insertOne(videoEntity);
            // When offline, the server is never notified, and the button is re-enabled so the user
            // can try again.
            if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                ToastUtil.showShort(mContext, "网络未连接");
                btnOverNewLocalRecord.setEnabled(true);
                return;
            }
            // The button stays disabled while the finish request is pending so it cannot be sent
            // twice. In this class it is re-enabled only on the offline or exception paths.
            btnOverNewLocalRecord.setEnabled(false);

            if (loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
            // mStartRecordTime may already hold the server time set in onServerTimeSuccess.
            mPresenter.recordFinish(mBusiNo, mRecordNo, mRecordType, mSubRecordType,
                    mStartRecordTime, mEndRecordTime, String.valueOf(fileSize), mAddress);
        } catch (Exception e) {
            // Any failure above lands here, including a bad time string or a null point, not only
            // a database error.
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
            for (NewLocalWordEntity mTalkListBean : mTalkList) {
                // Only an explicit N counts as a failure, so any other value passes. A null entity
                // or null result throws here.
                if(mTalkListBean.getPointAiCheckResult().equals("N")){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onServerTimeSuccess(TimeEntity data) {
        if (data == null) return;
        TimeEntity.DataBean dataBean = data.getData();
        if (dataBean == null) return;
        String time = dataBean.getTime();
        if (StringUtil.isEmpty(time)) {
            return;
        }
        // The local start time is replaced only when the server returns a non-empty time, and it
        // feeds both the saved duration and the finish request.
        mStartRecordTime = time;
    }

    @Override
    public void onServerTimeeFail() {
    }

    @Override
    public void onRecordFinishSuccess(RecordFinishEntity data) {
        LocalLogUtil.level1logi(this,"NewLocalRecord","本地录制完成接口-成功");

        // The finish broadcast is sent only when the resource flag is exactly "0".
        if (!StringUtil.isEmpty(Constant.resource)&&Constant.resource.equals("0")) {
            CommonUtils.sendRecordFinish(mContext,mBusiNo);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // This marks that the finish request succeeded before the activity leaves.
        isSaved = true;
        Intent intent = new Intent(this, LookUpActivity.class);
        intent.putExtra("nextButtonVisible","true");
        startActivity(intent);
        // LookUpActivity is started first, then this activity finishes with an OK result.
        finishWithOK();

    }
}
