/*
 * Lets the user upload the app's local log files or delete them. Uploading is a chain of
 * callbacks. commitLogs shows the progress dialog and asks the presenter for upload parameters.
 * onGetUploadLogsSignSuccess zips the log directory and passes the archive to TencentUploadUtil.
 * When that upload succeeds, the zip is deleted and the presenter notifies the server, and
 * onNotifyLogsSuccess then clears the logs. Every failure path the code handles ends in
 * hideProgress, which closes the shared progressDialog.
 */
package com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.base.BaseActivity;
import com.sylarix.er.a.sdk.base.BaseEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.NetWorkUtils;
import com.sylarix.er.a.sdk.utils.TencentUploadUtil;
import com.sylarix.er.a.sdk.utils.progressdialog.ProgressDialog;

import java.io.File;

/**
 * 日志上传页面
*/
public class UploadLogsActivity extends BaseActivity<UploadLogsPresenter, UploadLogsModel> implements UploadLogsView {

    /**
     * Path of the archive built by compressDir, or "" when zipping failed; the upload-success
     * listener reads it to delete the archive.
     */
    private String srcPath;
    private String bucket;
    /**
     * Remote file path from the signature response; it is the upload target and is later sent to
     * the server in notifyLogs.
     */
    private String zipUrl;
    private String regio;
    /**
     * Recreated on every commitLogs call; hideProgress dismisses it only when it exists and is
     * showing, so calling hideProgress twice does no harm.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The title bar's back, and with it the Back key, also leave through getBack.
        iv_back.setOnClickListener(this::getBack);
    }

    @Override
    public void initData() {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_upload_logs;
    }
    /**
     * 上传日志（入口）
     */
    public void commitLogs(View view) {
        // 展示进度
        progressDialog = new ProgressDialog(this)
                .setCancellable(false)
                .setAnimationSpeed(0.5f)
                .setLabel("上传准备中").show();
        // Shows the dialog again in case the chained show() did not leave it showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (LocalLogUtil.isLogExists(this)) {
            // The reply arrives later, in onGetUploadLogsSignSuccess or onGetUploadLogsSignFail,
            // so the dialog stays open until then.
            mPresenter.getUploadLogsSign("Android_LocalLogs.zip", "3");
            // Without a network the request answers nothing, so the dialog closes here.
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                hideProgress();
            }
        } else {
            // The dialog is closed before the toast, because no request was started that could
            // close it later.
            hideProgress();
            ToastUtils.showLong("本地没有日志文件");
        }
    }
    /**
     * 清理日志（入口）
     */
    public void clearLogs(View view) {
        new AlertDialog.Builder(this)
                .setMessage("清理日志后将无法再上传这些日志\n请确认是否清理")
                .setPositiveButton("确定",(dialog, which) -> onClearConfirm(dialog, which))
                .create()
                .show();
    }

    /**
     * Runs only for the positive button; closing the dialog any other way leaves the logs
     * untouched.
     */
    private void onClearConfirm(DialogInterface dialog, int which) {
        // 调用清理日志操作
        clearLocalLogs();
    }

    /**
     * 页面返回
     */
    public void getBack(View view) {
        finishWithCanceled();
    }

    // 清理本地日志
    private void clearLocalLogs() {
        // A result of 0 is reported as "no log files"; any other value is reported as cleared.
        int result = LocalLogUtil.clearAllLogs(this);
        if (result == 0) {
            ToastUtils.showLong("本地没有日志文件");
        } else {
            ToastUtils.showLong("日志已清理完成");
        }
    }

    // 获取签名成功，准备上传
    @Override
    public void onGetUploadLogsSignSuccess(ReformPersonSignEntity data) {
        bucket = data.getData().getBucketName();
        regio = data.getData().getCosRegion();
        // Stored in a field because the upload-success listener reads it after this method has
        // returned.
        zipUrl = data.getData().getFilePath();
        // Builds a fresh archive each time; compressDir removes any zip left from an earlier
        // attempt.
        srcPath = compressDir();

        // The credentials are passed straight to the upload and are not kept in fields.
        String secretId = data.getData().getCloudSecretId();
        String secretKey = data.getData().getCloudSecretKey();
        String appId = data.getData().getAppId();

        // compressDir returns "" when the log directory is missing or zipping it fails, so no
        // partial archive is uploaded and the logs stay.
        if (!TextUtils.equals("", srcPath)) {
            TencentUploadUtil tencentUploadUtil = new TencentUploadUtil(this);
            tencentUploadUtil.setUploadListener(new TencentUploadUtil.UploadListener() {
                @Override
                public void onUploadSuccess(String path) {
                    // 删除本地日志
                    File zipFile = new File(srcPath);
                    // The archive is removed as soon as it is in the cloud; the log directory
                    // itself stays until the server confirms.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    // 通知服务器
                    mPresenter.notifyLogs(zipUrl);
                }

                @Override
                public void onUploadFail(String path) {
                    // The archive stays on disk; the next commitLogs deletes it and builds a new
                    // one.
                    hideProgress();
                    ToastUtils.showLong("日志上传腾讯云失败，请稍后重试");
                }

                @Override
                public void onProgress(long current, long max) {

                }
            });
            tencentUploadUtil.upload(regio, appId, secretId, secretKey, bucket, zipUrl, srcPath);
        } else {
            hideProgress();
            ToastUtils.showLong("未查找到本地日志，请联系管理员");
        }
    }

    // 获取签名失败
    @Override
    public void onGetUploadLogsSignFail() {
        hideProgress();
    }

    // 通知中台成功
    @Override
    public void onNotifyLogsSuccess(BaseEntity baseEntity) {
        // Logs are cleared only after the server acknowledges the path, so a failed notify keeps
        // them for another try.
        LocalLogUtil.clearAllLogs(this);
        hideProgress();
        ToastUtils.showLong("日志上传成功，感谢配合");
    }

    // 通知中台失败
    @Override
    public void onNotifyLogsFail() {
        // The zip is already deleted at this point, but the log directory remains, so a retry zips
        // it again.
        hideProgress();
    }

    /**
     * 压缩日志目录
     * @return 压缩后的路径
     */
    private String compressDir() {
        // The archive is written beside the directory: for a directory ending in /localLog, the
        // zip is /localLog.zip.
        String srcPath = CommonUtils.getAppFileDir(this, "localLog").getAbsolutePath();
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return "";
        }
        File zipFile = new File(srcPath + ".zip");
        // Removes a leftover archive so that the zip is always built fresh from the current logs.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // Any exception during zipping yields "", which the caller treats as "no logs found".
        try {
            CommonUtils.zip(srcPath + ".zip", new File(srcPath));
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return srcPath + ".zip";
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
