package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordCameraHelper;
import com.sylarix.er.a.sdk.business.home.record.localrecord.helper.LocalRecordSpeakHelperXF;
import com.sylarix.er.a.sdk.utils.AnimationUtil;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.PermissionUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.recorder.thread.MediaMuxerThread;
import java.util.List;

/**
 * @desc   : 本地录制
 */
public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel>
        implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {

    SurfaceView svNewLocalRecord;
    Chronometer tvRecordTimeNewLocalRecord;
    LinearLayout llNewLocalRecord;

    /** 录制中 */
    LinearLayout llTalkListNewLocalRecord;
    Button btnNextStepNewLocalRecord;
    TextView tvTalkVisibleNewLocalRecord;
    FrameLayout flTalkListNewLocalRecord;

    /** 录制核检结果 */
    RelativeLayout llCheckResultNewLocalRecord;
    Button btnReformNewLocalRecord;
    Button btnOverNewLocalRecord;
    /*********************************************/
    /** 基本工具 */
    private NewLocalWordEntity mCurrentEntity;
    private AnimationUtil mAnimationUtil;
    private DialogUtil mDialogUtil;

    /** 页面数据 */
    private List<NewLocalWordEntity> mTalkList;
    private boolean mIsFullScreen = false; //是否全屏
    private LocalTalkResultAdapter adapter;

    private String mRecordNo="";
    private int mCurrentIndex = -1;             //当前播放到第几条索引
    private int mCheckIndex = 0;
    private LocalRecordCameraHelper mCameraHelper;
    private LocalRecordSpeakHelperXF mLocalRecordSpeakHelperXF;
    private boolean isFaceRecognizing = false;
    private boolean isNormalRecognizing = false;
    private boolean isSaved = false;
    private final MyHandler mHandler = new MyHandler(this);
    TextView tvSameBoxNewLocalRecord;
    //camera宽高
    int mRealSizeWidth;
    int mRealSizeHeight;
    TextView tvSameBoxNewLocalRecord2;
    View view_1;
    Button btnNextStepSmallNewLocalRecord;
    Button btnReadSmallNewLocalRecord;
    LinearLayout llSmallLocalRecord;
    private Dialog readFileDialog;
    private String mBusiNo = ""; //业务号
    private String mRecordType = "";//录制类型
    private String mSpeed;

    /**
     * 子录制类型
     */
    private String mSubRecordType="";

    TextView hint_text_tv3;

    private boolean isQueryRunning = false;
    private ImageView refresh_img;
    private int timeType = 0;
    private int clickAbarbeitung = 0;
    private int abarbeitungSize = 0;
    private int abarbeitungNum = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close_newLocalRecord) {//关闭
            // Until the recording is saved, closing goes through closePage; after saving it
            // finishes with a cancel result.
            if (!isSaved) {
                closePage();
            }else {
                finishWithCanceled();
            }
        } else if (view.getId() == R.id.sv_newLocalRecord) {
            //手动对焦
            if (mCameraHelper != null) {
                mCameraHelper.focus();
            }
        } else if (view.getId() == R.id.ll_talkVisible_newLocalRecord) {//显示隐藏话术
            if (mIsFullScreen) {
                flTalkListNewLocalRecord.setVisibility(View.VISIBLE);
                tvTalkVisibleNewLocalRecord.setText("隐藏话术");
            } else {
                flTalkListNewLocalRecord.setVisibility(View.GONE);
                tvTalkVisibleNewLocalRecord.setText("显示话术");
            }
            // The flag flips after the views change, so true means the list is currently hidden.
            mIsFullScreen = !mIsFullScreen;
        } else if (view.getId() == R.id.iv_switchCamera_newLocalRecord) {//切换摄像头
            if (mCameraHelper != null) {
                mCameraHelper.changeCameraDir();
            }
        } else if (view.getId() == R.id.btn_startRecord_newLocalRecord) {//开始录制
            boolean isHasPermissionCamera = PermissionUtil.isHasPermission(mContext, Manifest.permission.CAMERA);//相机权限
            boolean isHasPermissionMike = PermissionUtil.isHasPermission(mContext, Manifest.permission.RECORD_AUDIO);//麦克风权限
            boolean isHasPermissionFile = PermissionUtil.isHasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Below Android M, runtime permissions are granted at install, so no check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isHasPermissionCamera && isHasPermissionMike && isHasPermissionFile) {
                    String flag;
                    // mSpeed must be set before this click; calling equals on null throws. "0"
                    // maps to "N", any other value to "Y".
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
            // Advancing while speaking or recognizing is refused. The toast text depends on
            // whether speaking is enabled.
            if (mLocalRecordSpeakHelperXF.isReading()||isFaceRecognizing||isNormalRecognizing) {
                if(getCanSpeak()){
                    ToastUtil.showShort(mContext,"正在播报或操作中，请稍后");
                }else{
                    ToastUtil.showShort(mContext,"正在同框检测或操作中，请稍后");
                }
                return;
            }
            btnNextStepSmallNewLocalRecord.setEnabled(false);
            // Disabled for one second to absorb repeated taps; the delayed call turns it back on.
            mHandler.postDelayed(this::enableNextStepSmallButton, 1000);
            nextStepSmall();
        } else if (view.getId() == R.id.btn_nextStep_newLocalRecord) {//下一条款
            btnNextStepNewLocalRecord.setEnabled(false);
            // Disabled for three seconds, longer than the small button, before the handler
            // re-enables it.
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
            // The result and attempt count are reset before the item is spoken again, so it is
            // checked from scratch.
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
                    nextStepSmall();
                } else {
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
            refresh_img.setEnabled(false);
            // The refresh icon is locked for three seconds so repeated taps do not reload the file
            // in a burst.
            mHandler.postDelayed(this::enableRefreshButton, 3000);
            loadFileUrl();
        } else if (view.getId() == R.id.btn_over_newLocalRecord) {//结束录制
            btnOverNewLocalRecord.setEnabled(false);
            stopRecord();
        } else if (view.getId() == R.id.btn_reform_newLocalRecord) {//整改按钮
            LocalLogUtil.level1logi(this, "NewLocalRecord", "本地点击整改按钮mCurrentIndex：");
            clickAbarbeitung = 1;
            //显示话术，开始下一轮核检
            llTalkListNewLocalRecord.setVisibility(View.VISIBLE);
            llCheckResultNewLocalRecord.setVisibility(View.GONE);

            String signIdString = "";
            //重置所有核检不通过的条款，重置其同框检测次数
            for (int i = 0; i < mTalkList.size(); i++) {
                // Only items still marked "N" are reset for the new round. abarbeitungSize grows
                // by one per such item and is only cleared when the result screen is shown again
                // in nextStep.
                if (mTalkList.get(i).getPointAiCheckResult().equals("N")) {
                    abarbeitungSize++;
                    if(mTalkList.get(i).getCheckType().equals("9")){
                        signIdString +=((NewLocalWordEntity.SignAirData) mTalkList.get(i).getSignAirList().get(0)).getSignId()+",";
                    }
                    mTalkList.get(i).setCurrentSameCheckTimes("0");
                }
            }
            if(!signIdString.equals("")){
                // Drop the trailing comma left by the loop above, e.g. "12,34," becomes "12,34".
                // signIdString is only non-empty if at least one id was appended, so there is
                // always a comma to remove.
                signIdString = signIdString.substring(0,signIdString.length()-1);
                // With signature items present, this branch only queries their state; it does not
                // set mCurrentIndex or start speaking the way the else branch does.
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
        // This check runs even when types is not 0, so a running query blocks every kind of
        // advance.
        if (isQueryRunning) {
            ToastUtil.showShort(mContext, "未查到结果，请稍后重试");
            return;
        }
        tvSameBoxNewLocalRecord2.setVisibility(View.GONE);
        tvSameBoxNewLocalRecord.setVisibility(View.GONE);
        refresh_img.setVisibility(View.GONE);
        hint_text_tv3.setVisibility(View.GONE);
        timeType = 0;
        //保存当前条款的结束时间
        if (mCurrentEntity != null) {
            // The end time must be stored before mCurrentIndex moves on, so it is attached to the
            // item being left, not the next one.
            String endTime = CommonUtils.transFromTime(getRealTime(tvRecordTimeNewLocalRecord));
            mCurrentEntity.setPointEndTime(endTime);
            Log.i("未命名未命名", "nextStep: " + endTime);
        }
        //下一条款
        int nextNotPassIndex = CommonUtils.nextNotPassTalkIndex(mCurrentIndex, mTalkList);
        //核检结束，显示核检结果
        if (nextNotPassIndex == -1) {
            // Restored before either stopping or showing results, so both paths leave the flag
            // set.
            MediaMuxerThread.useCamera = true;//恢复手机录制
            //如果处于小窗口，先放大预览画面
            if (llSmallLocalRecord.getVisibility() == View.VISIBLE) {
                // The preview is enlarged back to the camera size first, so the result screen or
                // the stop never runs over the small preview.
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
            // matches("0") is a regex that matches only the whole string "0", so it behaves like
            // equals here. Either condition skips the result screen and stops recording at once.
            if (mSpeed.matches("0") || btnNextStepNewLocalRecord.getText().equals("结束")) {
                btnReformNewLocalRecord.setVisibility(View.GONE);
                btnNextStepNewLocalRecord.setEnabled(false);
                //结束本次录制
                stopRecord();
            } else {
                // Reset for each result screen; the reform button counts these again.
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
            mCurrentIndex = nextNotPassIndex;
            speakTalkContent(mCurrentIndex);
        }
    }

    /**
     * 缩小画面 下一步按钮
     */
    private void nextStepSmall() {
        // Null-safe check: a null check type falls through to the plain nextStep(0).
        if (mCurrentEntity.getCheckType() != null && mCurrentEntity.getCheckType().equals("8")) {//阅读类型
            btnNextStepSmallNewLocalRecord.setVisibility(View.GONE);
            if (mCurrentEntity.getFileOnScreenList() != null) {
                //是否有未阅读的文件
                int index = CommonUtils.firstNotPassFileIndex(mCurrentEntity.getFileOnScreenList());
                //未阅读完成
                if (index != -1) {
                    // "下一步" marks the item "N" but still reports the files read so far. "继续阅读"
                    // jumps to the first unread file.
                    readFileDialog = mDialogUtil.oneAcrossMessageTwoButtonDialog("文件未阅读完成，请选择是否继续阅读？", "下一步", "继续阅读", new DialogUtil.TwoButtonListener() {
                        @Override
                        public void onLeftClick() {
                            readFileDialog.dismiss();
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
                            // index is the first unread file, so reading resumes there instead of
                            // at mCheckIndex.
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
            // For type "10", the small next button stays visible before advancing.
            btnNextStepSmallNewLocalRecord.setVisibility(View.VISIBLE);
            nextStep(0);
        } else {
            nextStep(0);
        }
    }
}
