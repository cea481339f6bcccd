package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.app.Dialog;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.utils.DialogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.filter.AVRecogniseManager;
import java.util.List;

/**
 * 本地录制
 */
public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel> implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener {

  FrameLayout flTalkListNewLocalRecord;

  ImageView ivOcrNewLocalRecord;

  TextView tv_ocr_newLocalRecord;

  TextView tvScreenTipsNewLocalRecord; // 屏幕提示

  LinearLayout hint_text_ll;

  TextView hint_text_tv3;

  private TextView hint2;

  Button btnReformCurrentNewLocalRecord;

  private String mIsReform = "N";//节点是否可整改

  LinearLayout llAuthFaceParentNewLocalRecord;

  private NewLocalWordEntity mCurrentEntity;

  private int mCheckIndex = 0;

  private AVRecogniseManager mRecognizeManager;

  private boolean isNormalRecognizing = false;

  private Dialog dialog_recognize;

  private Dialog recognizeSuccessDialog;

  private Dialog recognizeFailDialog;

  private final MyHandler mHandler = new MyHandler(this);

  TextView tvTalkVisibleNewLocalRecord;
  private DialogUtil mDialogUtil;

  public void updateTipsUI() {

    tvScreenTipsNewLocalRecord.setVisibility(View.VISIBLE);

    if (mCurrentEntity.getCheckType().equals("2") || mCurrentEntity.getCheckType().equals("10")) {
      tvScreenTipsNewLocalRecord.setVisibility(View.GONE);

      if (!StringUtil.isEmpty(mCurrentEntity.getScreenTips())) {
        hint_text_ll.setVisibility(View.VISIBLE);

        // 将期望答案高亮插入到提示语的引号中
        String textSource = mCurrentEntity.getScreenTips().substring(0, mCurrentEntity.getScreenTips().indexOf("“")) +
                "</font>“<font color='#F56E00'>" + mCurrentEntity.getExpectedAnswer() + "</font>”" + mCurrentEntity.getScreenTips().substring(mCurrentEntity.getScreenTips().indexOf("或"));

        // Needs both “ and 或 in the screen tips, or indexOf gives -1 and substring throws. The
        // text before the first “ is kept, everything from there up to the first 或 is replaced by
        // the expected answer in orange, and the rest from 或 on is kept.
        hint2.setText(Html.fromHtml(textSource));
      }

    } else if (mCurrentEntity.getCheckType().equals("3")) {
      List<NewLocalWordEntity.PolicyTitlesBean> policyList = mCurrentEntity.getPolicyTitles();

      // The null check covers null elements only. mCheckIndex must still be below the list size,
      // or get throws.
      if (policyList != null && policyList.get(mCheckIndex) != null) {
        String screenTitle = policyList.get(mCheckIndex).getExpectedTitle();
        tvScreenTipsNewLocalRecord.setText(screenTitle);
      }

    } else if (mCurrentEntity.getCheckType().equals("7")) { //二维码识别

      List<NewLocalWordEntity.QrInfosBean> qrInfoList = mCurrentEntity.getQrInfos();
      if (qrInfoList != null && qrInfoList.get(mCheckIndex) != null) {
        String screenTips = "";
        // Type 1 labels the item by document code, and codes other than 1, 4 and 5 leave the tip
        // empty. Type 2 shows the risk name instead.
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

    // Speech points hide the OCR views. All other types show them. In both cases the script list
    // starts hidden.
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
    // Every recognition path ends here, so all prompts are hidden before the next item or the
    // result is shown.
    tvScreenTipsNewLocalRecord.setVisibility(View.GONE);
    hint_text_ll.setVisibility(View.GONE);
    ivOcrNewLocalRecord.setVisibility(View.GONE);
    tv_ocr_newLocalRecord.setVisibility(View.GONE);
    llAuthFaceParentNewLocalRecord.setVisibility(View.GONE);


    //多项识别时先识别下一项，全部完成后汇总结果
    if (mCurrentEntity.getCheckType().equals("3")) {
      List<NewLocalWordEntity.PolicyTitlesBean> policyList = mCurrentEntity.getPolicyTitles();
      if (policyList != null && policyList.size() > 0) {
        // More items remain, so the next item starts after 3 s. The result is only rolled up once
        // the last index has finished.
        if (mCheckIndex < policyList.size() - 1) {
          mCheckIndex++;
          mHandler.postDelayed(() -> advancePolicyCheck(), 3000);
        } else {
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

          // For multi-item points the sub-items' counts replace the point's count. Null beans are
          // skipped, and counts that fail to parse add nothing. The point passes only if every
          // non-null item is "Y".
          mCurrentEntity.setCurrentPointAiCheckTimes(totalCount + "");
          if (pass) {
            mCurrentEntity.setPointAiCheckResult("Y");
            mCurrentEntity.setPointAiCheckResultDescription("匹配成功");
          } else {
            mCurrentEntity.setPointAiCheckResult("N");
            mCurrentEntity.setPointAiCheckResultDescription("匹配失败");
          }

          // The flag is cleared only when the whole point is done, not between sub-items.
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
      isNormalRecognizing = false;

      jumpOnSuccess();
    }
  }

  /**
   * Refreshes the tips for the new mCheckIndex before recognizing, so the screen names the item
   * being checked.
   */
  private void advancePolicyCheck() {
    updateTipsUI();
    ptRRecognize();
  }

  private void advanceQrCheck() {
    updateTipsUI();
    qrRecognize();
  }

  /**
   * 识别结束后的ui和逻辑
   */
  public void jumpOnSuccess() {
    flTalkListNewLocalRecord.setVisibility(View.VISIBLE);
    tvTalkVisibleNewLocalRecord.setText("隐藏话术");
    Log.i("质检", "jumpOnSuccess: " + mCurrentEntity.getPointAiCheckResult());
    // The reform button appears only for a failed point whose node allows reform ("Y").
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

      // After 1 s the result dialog closes. The flow moves on only when the point is marked to
      // jump on success ("1"). A failure just closes its dialog and stays on this point.
      mHandler.postDelayed(() -> dismissSuccessDialogAndNext(), 1 * 1000);
    } else {
      if (mCurrentEntity.getCheckType().equals("2")) {
        recognizeFailDialog = mDialogUtil.recognizeResultDialog(false, "语音识别失败");
      } else {
        recognizeFailDialog = mDialogUtil.recognizeResultDialog(false, "认证失败");
      }
      recognizeFailDialog.show();

      mHandler.postDelayed(() -> dismissFailDialog(), 1 * 1000);
    }
  }

  private void dismissSuccessDialogAndNext() {
    if (recognizeSuccessDialog != null && recognizeSuccessDialog.isShowing()) {
      recognizeSuccessDialog.dismiss();
    }

    // nextStep is reached only on the success path, because this method is only scheduled after a
    // "Y" result.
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
    // Closes any earlier dialog first so that only one in-progress dialog is shown. The field is
    // cleared only when that dialog was showing.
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
    if (dialog_recognize != null && dialog_recognize.isShowing()) {
      dialog_recognize.dismiss();
      dialog_recognize = null;
    }
  }

  private void vaRRecognnize() {
    try {
      int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
      // The attempt number is the stored count plus one. With max "3" and stored "2", attempt 3
      // runs, and the next call gets 4 > 3 and ends the point. A count that does not parse jumps
      // to the catch, which also ends the point.
      int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;

      // Each retry re-enters this method after 1 s and sees the count stored by the previous
      // attempt. Retries therefore stop by themselves once the max is reached, and the last
      // attempt's result stands.
      if (currentCheckTimes <= maxCheckTimes) {
        showRecognizeDialog("第" + currentCheckTimes + "次语音识别中", 0);

        mRecognizeManager.recognizeSpeech(new ResultCallBack() {
          @Override
          public void onCallback(ResultBean resultBean) {

            // Every branch first closes the in-progress dialog, so a retry can open a fresh one.
            dismissRecognizeDialog();
            if (resultBean.getCode() == 0) {
              // The spoken answer must equal the expected answer exactly. Any difference counts as
              // a failed attempt and is shown under "识别到：".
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
            } else if (resultBean.getCode() == 26500) {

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
    // Returns without setting a result or calling stopRecognize, so the point is left unfinished
    // when either value is empty.
    if (StringUtil.isEmpty(mCurrentEntity.getIdCardName()) || StringUtil.isEmpty(mCurrentEntity.getIdNO())) {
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
              // Passes if the ID number appears anywhere in the string form of the result, not
              // only on an exact match.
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
}
