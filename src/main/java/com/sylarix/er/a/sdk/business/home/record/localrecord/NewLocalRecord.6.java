package com.sylarix.er.a.sdk.business.home.record.localrecord;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.ScanResultBean;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.ImgBase64Converter;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;
import com.sylarix.er.a.sdk.widget.ScrollWebView;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.recorder.MuxerMediaRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewLocalRecord extends BaseActivity<NewLocalRecordPresenter, NewLocalRecordModel> implements NewLocalRecordView, SurfaceHolder.Callback, View.OnClickListener
{
    Button btnReadSmallNewLocalRecord;
    Button btnRetrySmallNewLocalRecord;
    FrameLayout flTalkListNewLocalRecord;
    ImageView ivAuthFaceLeftNewLocalRecord;
    ImageView ivAuthFaceRightNewLocalRecord;
    ImageView ivOcrNewLocalRecord;
    LinearLayout llAuthFaceParentNewLocalRecord;
    LinearLayout llWebViewNewLocalRecord;
    private NewLocalWordEntity mCurrentEntity;
    private ImageView refresh_img;
    TextView tvCountDownNewLocalRecord2;
    TextView tvCountDownNewLocalRecords;
    TextView tvTalkVisibleNewLocalRecord;
    TextView tv_authFaceLeft_newLocalRecord;
    TextView tv_authFaceRight_newLocalRecord;
    TextView tv_ocr_newLocalRecord;
    private ScrollWebView wvSmallNewLocalRecord;

    /**
     * AI识别相关
     */
    private boolean isIDCard = false;
    private int mCurrentIndex = -1;
    /**
     * mCheckIndex indexes FileOnScreenList, QrInfos and PolicyTitles together, so those lists must
     * stay aligned. It must also be below the list size, because get throws for an index outside
     * the list.
     */
    private int mCheckIndex = 0;
    private boolean isNormalRecognizing = false;   //是否执行常规的ai识别录制
    private final MyHandler mHandler = new MyHandler(this);
    private AVRecogniseManager mRecognizeManager;
    private String mBusiNo = "";
    private boolean isWebViewloadError = false;
    private boolean isWebViewloadFinish = false;
    /**
     * Starts at 0 and becomes 1 the first time a countdown starts. From then on the countdown
     * labels are hidden instead of started.
     */
    private int timeType = 0;

    private void loadFileUrl()
    {
        refresh_img.setVisibility(View.VISIBLE);

        LocalLogUtil.level1logi(this, "NewLocalRecord", "本地投屏文件第" + mCurrentIndex + "节点");
        if (mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().size() > 0 && mCurrentEntity.getFileOnScreenList() != null && mCurrentEntity.getFileOnScreenList().get(mCheckIndex) != null)
        {
            String url = mCurrentEntity.getFileOnScreenList().get(mCheckIndex).getFileUrl();
            // The load flags are cleared before loading, so callbacks for the new page start from
            // a clean state.
            isWebViewloadFinish = false;
            isWebViewloadError = false;
            btnReadSmallNewLocalRecord.setVisibility(View.GONE);
            btnRetrySmallNewLocalRecord.setVisibility(View.GONE);
            // The old WebView is removed and destroyed, and a new one is built for each file. This
            // means no page state or history carries over between files.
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
                // The attempt about to run is the stored count plus one. With a max of "3" and a
                // stored count of "2", attempt 3 runs; with a stored count of "3", recognition
                // stops. A null or non-numeric count makes parseInt throw, and the catch below
                // stops recognition.
                int currentCheckTimes = Integer.parseInt(mCurrentEntity.getFileOnScreenList().get(mCheckIndex).getCheckActualTimes()) + 1;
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
                                // If the scan result cannot be parsed as JSON, recognition stops
                                // at once rather than retrying.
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
                                // Check type 1 must match contract number, QR code type and agent
                                // code. Check type 2 additionally requires the risk code. Any
                                // other check type falls through to the mismatch branch.
                                if (mCurrentEntity.getQrCheckType() == 1 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum()) && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType()) && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode()))
                                {
                                    mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("Y");
                                    mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                    stopRecognize();
                                } else if (mCurrentEntity.getQrCheckType() == 2 && resultBean.getContNo().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getBusiNum()) && resultBean.getAgentCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getAgentCode()) && resultBean.getQrCodeType().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getQrCodeType()) && resultBean.getRiskCode().equals(mCurrentEntity.getQrInfos().get(mCheckIndex).getRiskCode()))
                                {
                                    mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("Y");
                                    mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                    stopRecognize();
                                } else
                                {
                                    mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("N");
                                    mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
                                    ToastUtil.reset();
                                    ToastUtil.showToast(mContext, "匹配失败", 200);
                                    // A mismatch records "N" with this attempt's count and retries
                                    // through qrRecognize after one second, so the limit check
                                    // runs again on the next pass.
                                    mHandler.postDelayed(this::retryQrRecognizeOnMismatch, 1000);
                                }
                            } else
                            {
                                mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckResult("N");
                                mCurrentEntity.getPolicyTitles().get(mCheckIndex).setCheckActualTimes(currentCheckTimes + "");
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
        // With no name or ID number, the method returns without showing anything and without
        // moving on to ID-card recognition.
        if (StringUtil.isEmpty(mCurrentEntity.getIdCardName()) || StringUtil.isEmpty(mCurrentEntity.getIdNO()))
            return;
        try
        {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;
            // Once the per-point limit is exceeded, or the counts cannot be parsed, control passes
            // to the check-type dispatch and does not stop outright.
            if (currentCheckTimes <= maxCheckTimes)
            {
                isNormalRecognizing = true;
                llAuthFaceParentNewLocalRecord.setVisibility(View.VISIBLE);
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
                // matches("1") is a regex that accepts only the exact string "1". The countdown
                // therefore runs once, on the first face check of type "1".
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
                // The 3000 ms delay matches the "3秒后" prompt shown above.
                mHandler.postDelayed(() -> startFaceCapture(idRole, currentCheckTimes), 3000);
            } else
            {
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
        // The capture listener is a single static slot on MuxerMediaRecorder. It has to be set
        // before shouldCapturePic is raised, so the next frame reaches this listener. A later face
        // or ID-card capture replaces it.
        MuxerMediaRecorder.setCaptureListener(new MuxerMediaRecorder.CaptureListener()
        {
            @Override
            public void onCaptureSuccess(Bitmap bitmapAll, Bitmap bitmapPart)
            {
                Bitmap mBitmap;
                if (!StringUtil.isEmpty(idRole) && idRole.equals("1"))
                {
                    // Role "1" takes the right half of the frame and any other role the left half.
                    // For a 1280-wide frame, role "1" crops x=640 with width 640. For an odd width
                    // such as 1281, both halves are 640 wide and the last column is dropped.
                    mBitmap = Bitmap.createBitmap(bitmapAll, bitmapAll.getWidth() / 2, 0, bitmapAll.getWidth() / 2, bitmapAll.getHeight());
                } else
                {
                    mBitmap = Bitmap.createBitmap(bitmapAll, 0, 0, bitmapAll.getWidth() / 2, bitmapAll.getHeight());
                }
                String path = CommonUtils.getAppFileDir(mContext, "aiRecorder").getAbsolutePath() + File.separator + "authFace";
                File filePathFile = new File(path);
                if (!filePathFile.exists())
                {
                    filePathFile.mkdirs();
                }
                // face.jpg is deleted and rewritten on every capture. The ID-card capture writes
                // the same path, so only the latest frame is ever sent.
                File currentImage = new File(path + File.separator + "face.jpg");
                try
                {
                    if (currentImage.exists())
                    {
                        currentImage.delete();
                    }
                    currentImage.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(currentImage));
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                String name = mCurrentEntity.getIdCardName();
                String idCardNo = mCurrentEntity.getIdNO();
                String role = mCurrentEntity.getIdRole();
                String faceData = ImgBase64Converter.imgToBase64(path + File.separator + "face.jpg");
                // The dialog's second argument follows the same role split as the crop: 1 for role
                // "1", 0 otherwise.
                if (!StringUtil.isEmpty(idRole) && idRole.equals("1"))
                {
                    showRecognizeDialog("第" + currentCheckTimes + "次人脸识别中", 1);
                } else
                {
                    showRecognizeDialog("第" + currentCheckTimes + "次人脸识别中", 0);
                }
                // "0" is the aiType used for face comparison. The ID-card path passes "1" or "2"
                // instead.
                mPresenter.authFace(name, idCardNo, "0", role, mBusiNo, faceData);
            }
        });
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
        // The per-point counter is reset so that ID-card attempts count from 1 and do not continue
        // the face-check count.
        mCurrentEntity.setCurrentPointAiCheckTimes("0");
        // "11" sends aiType "1" and "12" sends "2". "1" ends recognition. Any other value leaves
        // recognition running without a next step.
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
        if (StringUtil.isEmpty(mCurrentEntity.getIdCardName()) || StringUtil.isEmpty(mCurrentEntity.getIdNO()))
            return;
        try
        {
            int maxCheckTimes = Integer.parseInt(mCurrentEntity.getPointMaxCheckTimes());
            int currentCheckTimes = Integer.parseInt(mCurrentEntity.getCurrentPointAiCheckTimes()) + 1;
            if (currentCheckTimes <= maxCheckTimes)
            {
                tv_ocr_newLocalRecord.setVisibility(View.GONE);
                isNormalRecognizing = true;
                tv_ocr_newLocalRecord.setVisibility(View.VISIBLE);
                recognitionSelect(1);
                // Without screen tips, the label keeps whatever text it already had.
                if (!StringUtil.isEmpty(mCurrentEntity.getScreenTips()))
                {
                    tv_ocr_newLocalRecord.setText(mCurrentEntity.getScreenTips() + " 5秒后识别");
                }
                llAuthFaceParentNewLocalRecord.setVisibility(View.GONE);
                ivOcrNewLocalRecord.setVisibility(View.VISIBLE);
                tv_ocr_newLocalRecord.setVisibility(View.VISIBLE);
                // The 5000 ms delay matches the "5秒后识别" tip.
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
                // The whole frame is sent for ID-card recognition, uncropped, and bitmapPart is
                // not used.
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
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(currentImage));
                    bitmapAll.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                String name = mCurrentEntity.getIdCardName();
                String idCardNo = mCurrentEntity.getIdNO();
                String idRole = mCurrentEntity.getIdRole();
                showRecognizeDialog("证件识别中", 0);
                String faceData = ImgBase64Converter.imgToBase64(path + File.separator + "face.jpg");
                mPresenter.authIDCard(name, idCardNo, aiType, idRole, mBusiNo, faceData);
            }
        });
        MuxerMediaRecorder.shouldCapturePic = true;
    }

}
