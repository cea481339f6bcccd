/*
 * Sends the two server requests of the log upload. Each method puts its parameters into a map,
 * turns the map into a request body with CommonUtils, and passes the matching mApiService call and
 * the caller's callback to netRequest. The signature request also reports the system version and,
 * when a context is available, the app version.
 */
package com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs;

import com.sylarix.er.a.sdk.base.BaseEntity;
import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

public class UploadLogsModel extends BaseModel {

    /**
     * 获取文件签名
     */
    public <T> void getUploadLogsSign(String fileName, String uploadType, DealResponseInterface<ReformPersonSignEntity> dealResponseInterface) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileName", fileName);
        params.put("uploadType", uploadType);
        // Fixed at "1" for every request; only fileName and uploadType come from the caller.
        params.put("osType", "1");
        params.put("osVersion", CommonUtils.getSystemVersion());
        // Without a context, appVersion is left out of the request rather than sent empty.
        if (mContext != null) {
            params.put("appVersion", CommonUtils.getAppVersionName(mContext.get()));
        }
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(params);
        netRequest(mApiService.getSignReformPerson(requestBody), dealResponseInterface);
    }

    /**
     * 通知中台日志已上传
     */
    public <T> void notifyLogs(String path, DealResponseInterface<BaseEntity> dealResponseInterface) {
        Map<String, Object> params = new HashMap<>();
        // userId is always sent as an empty string; path is the remote zipUrl that the activity
        // received with the signature.
        params.put("userId", "");
        params.put("path", path);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(params);
        netRequest(mApiService.notifyLogs(requestBody), dealResponseInterface);
    }
}
