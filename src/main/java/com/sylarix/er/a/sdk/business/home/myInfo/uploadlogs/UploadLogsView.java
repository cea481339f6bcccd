package com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs;

import com.sylarix.er.a.sdk.base.BaseEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;

/**
 * 日志上传页面的回调接口，用于回传上传结果
 */
public interface UploadLogsView {

    // 获取文件签名成功
    void onGetUploadLogsSignSuccess(ReformPersonSignEntity reformPersonSignEntity);

    // 获取文件签名失败
    void onGetUploadLogsSignFail();

    // 通知中台日志已上传成功
    void onNotifyLogsSuccess(BaseEntity baseEntity);

    // 通知中台日志已上传失败
    void onNotifyLogsFail();

}
