/*
 * Uploads one local file to a Tencent COS bucket and relays the outcome to a registered
 * UploadListener. upload stores its seven arguments in fields and checks that none is empty. It
 * then builds a CosXmlService over HTTPS with a short-time credential from the secret id and key,
 * and starts a task through a TransferService. cancelUpload and continueUpload then work on the
 * stored task, service and request. The listener field is read when each callback fires, so a
 * listener registered before upload hears every outcome, including the immediate failure for
 * missing arguments.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSUploadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferService;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.tencent.qcloud.core.logger.QCloudLogger;

import java.lang.ref.WeakReference;

public class TencentUploadUtil {
    private final String TAG = "TencentUploadUtil";

    private TransferService transferService;
    private COSXMLUploadTask cosxmlUploadTask;
    private PutObjectRequest putObjectRequest;
    /**
     * Held weakly so that this helper does not keep the context alive. Every use goes through
     * get(), which returns null once the context is collected.
     */
    private WeakReference<Context> mContext;

    /**
     * The empty defaults mean that a continueUpload before any upload fails the parameter check,
     * shows the toast and reports onUploadFail with an empty path.
     */
    private String mRegion = "";
    private String mAppId = "";
    private String mSecretId = "";
    private String mSecretKey = "";
    private String mBucket = "";
    private String mCosPath = "";
    private String mLocalAbsolutePath = "";

    public TencentUploadUtil(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * Read at callback time rather than captured, so replacing it mid-transfer redirects later
     * progress and result callbacks.
     */
    private TencentUploadUtil.UploadListener mUploadListener;

    /**
     * 注册进度回调
     */
    public void setUploadListener(TencentUploadUtil.UploadListener uploadListener) {
        this.mUploadListener = uploadListener;
    }

    /**
     * 接口回调，传递进度信息
     */
    public interface UploadListener {
        /**
         * @param successInfo:成功上传腾讯云路径
         */
        void onUploadSuccess(String successInfo);

        /**
         * Receives the COS path that was being uploaded, not an error text, both when the
         * parameter check fails and when the service fails.
         */
        void onUploadFail(String failInfo);

        /**
         * Values are passed unchanged from the COS progress listener; for example, 512 and 2048
         * mean a quarter of the total has been sent.
         */
        void onProgress(long progress, long max);
    }

    /**
     * All seven arguments must be non-empty. Otherwise a toast is shown and the upload fails.
     */
    public void upload(String _region, String _appId, String _secretId, String _secretKey, String _bucket, String _cosPath, String _localAbsolutePath) {
        // Fields are written before the check, so continueUpload can repeat the same call later
        // even when this one fails.
        mRegion = _region;
        mAppId = _appId;
        mSecretId = _secretId;
        mSecretKey = _secretKey;
        mBucket = _bucket;
        mCosPath = _cosPath;
        mLocalAbsolutePath = _localAbsolutePath;
        if (!StringUtil.isEmpty(mRegion) &&
                !StringUtil.isEmpty(mAppId) &&
                !StringUtil.isEmpty(mSecretId) &&
                !StringUtil.isEmpty(mSecretKey) &&
                !StringUtil.isEmpty(mBucket) &&
                !StringUtil.isEmpty(mCosPath) &&
                !StringUtil.isEmpty(mLocalAbsolutePath)
            ) {
            //创建 COS 配置类 CosXmlServiceConfig 对象
            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                    .setRegion(mRegion)
                    .isHttps(true) // 使用 HTTPS 请求
                    .builder();

            /** 计算签名，有效期300秒*/
            QCloudCredentialProvider myCredentialProvider = new ShortTimeCredentialProvider(mSecretId, mSecretKey, 300);
            CosXmlService cosXmlService = new CosXmlService(mContext.get(), serviceConfig, myCredentialProvider);

            TransferConfig transferConfig = new TransferConfig.Builder().build();
            transferService = new TransferService(cosXmlService, transferConfig);

            // 上传文件
            putObjectRequest = new PutObjectRequest(_bucket, _cosPath, mLocalAbsolutePath);
            // The task is also kept in cosxmlUploadTask so that cancelUpload can reach it.
            // Listeners are attached right after the task is created.
            COSUploadTask uploadTask = transferService.upload(putObjectRequest);
            cosxmlUploadTask = uploadTask;
            // The secret id and key are masked in this log line, while the bucket and both paths
            // are written in full.
            LocalLogUtil.level1logi(mContext.get(), TAG, "上传腾讯云参数：mSecretId：***/mSecretKey：***/mBucket：" + mBucket + "/mCosPath：" + mCosPath + "/mLocalAbsolutePath：" + mLocalAbsolutePath);
            uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    QCloudLogger.i("QCloudTest", "upload success");
                    // Nothing is logged locally when no listener is registered, because the log
                    // call sits inside this check.
                    if (mUploadListener != null) {
                        LocalLogUtil.level1logi(mContext.get(), TAG, "上传腾讯云-成功");
                        mUploadListener.onUploadSuccess(mCosPath);
                    }
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception,
                                   CosXmlServiceException serviceException) {
                    if (mUploadListener != null) {
                        // The client and service exceptions go only to the local log; the listener
                        // receives just the path.
                        LocalLogUtil.level1logi(mContext.get(), TAG, "上传腾讯云-失败" + "mCosPath：" + mCosPath + "/request：" + request.toString() + "/" + "exception:" + exception + "/serviceException:" + serviceException);
                        mUploadListener.onUploadFail(mCosPath);
                    }
                }
            });
            uploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    QCloudLogger.i("QCloudTest", "transfer state is " + state);
                }
            });
            uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    QCloudLogger.i("QCloudTest", "transfer progress is " + progress + "/" + max);
                    if (mUploadListener != null) {
                        mUploadListener.onProgress(progress, max);
                    }
                }
            });
        } else {
            // Any empty argument lands here. For example, an empty _bucket with the other six set
            // shows the toast and reports failure without creating a service or task.
            ToastUtil.showShort(mContext.get(), "参数信息不完整");
            if (mUploadListener != null) {
                mUploadListener.onUploadFail(mCosPath);
            }
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Only the most recent task is cancelled; after continueUpload, that is the new task
        // rather than the first one.
        if (cosxmlUploadTask != null)
            cosxmlUploadTask.cancel();
    }

    /**
     * 继续上传
     */
    public void continueUpload() {
        // transferService and putObjectRequest are set only by an upload() that passed the
        // parameter check; without one, the parameters are checked again as upload() does.
        // Otherwise a new task starts for the same request, without the local logging.
        if (transferService == null) {
            upload(mRegion, mAppId, mSecretId, mSecretKey, mBucket, mCosPath, mLocalAbsolutePath);
            return;
        }
        // The same PutObjectRequest object is handed to the transfer service again, creating a new
        // task that replaces the stored one.
        COSUploadTask uploadTask = transferService.upload(putObjectRequest);
        cosxmlUploadTask = uploadTask;
        uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                QCloudLogger.i("QCloudTest", "upload success");
                if (mUploadListener != null) {
                    mUploadListener.onUploadSuccess(mCosPath);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception,
                               CosXmlServiceException serviceException) {
                if (mUploadListener != null) {
                    mUploadListener.onUploadFail(mCosPath);
                }
            }
        });
        uploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                QCloudLogger.i("QCloudTest", "transfer state is " + state);
            }
        });
        // Listeners are attached anew because each transferService.upload call returns a fresh
        // task.
        uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                QCloudLogger.i("QCloudTest", "transfer progress is " + progress + "/" + max);
                if (mUploadListener != null) {
                    mUploadListener.onProgress(progress, max);
                }
            }
        });
    }
}
