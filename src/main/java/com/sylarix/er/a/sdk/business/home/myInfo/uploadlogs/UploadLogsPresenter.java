/*
 * Connects UploadLogsActivity to UploadLogsModel. Each method starts one model request and turns
 * its two possible outcomes into UploadLogsView callbacks: success passes the response on, and
 * failure only reports that it failed. The activity calls getUploadLogsSign first and calls
 * notifyLogs only after the archive upload succeeds.
 */
package com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs;

import com.sylarix.er.a.sdk.base.BaseEntity;
import com.sylarix.er.a.sdk.base.BasePresenter;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;

public class UploadLogsPresenter extends BasePresenter<UploadLogsView, UploadLogsModel> {

    // 获取文件签名
    public void getUploadLogsSign(String fileName, String uploadType) {
        mModel.getUploadLogsSign(fileName, uploadType, new DealResponseInterface<ReformPersonSignEntity>() {
            @Override
            public void dealSuccess(ReformPersonSignEntity response) {
                mView.onGetUploadLogsSignSuccess(response);
            }

            @Override
            public void dealException(Throwable t) {
                // The Throwable is dropped; the view only learns that the request failed and
                // closes its dialog.
                mView.onGetUploadLogsSignFail();
            }
        });
    }

    // 通知日志已上传
    public void notifyLogs(String path) {
        mModel.notifyLogs(path, new DealResponseInterface<BaseEntity>() {
            @Override
            public void dealSuccess(BaseEntity response) {
                mView.onNotifyLogsSuccess(response);
            }

            @Override
            public void dealException(Throwable t) {
                // As above, the cause is dropped, and the activity keeps its local logs because it
                // clears them only on success.
                mView.onNotifyLogsFail();
            }
        });
    }
}
