/*
 * Builds the request bodies for the remote recording screen's server calls. Each method puts its
 * arguments into a HashMap under fixed keys and turns the map into an OkHttp RequestBody with
 * CommonUtils.convertMapToRequestBody. It then hands the matching mApiService call, together with
 * the caller's DealResponseInterface, to netRequest from BaseModel, which delivers the result. The
 * type parameter T is fixed by the callback the caller passes in; the model itself reads nothing
 * from the response.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.AddressEntity;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.StringUtil;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;

/**
 * 远程录像验证界面
 */
public class RemoteRecordModel extends BaseModel {

    /**
     * userIds goes into the map as a list, so the converter receives a nested value rather than a
     * single string.
     */
    public void getGps(String busiNo, String roomId, List<String> userIds, DealResponseInterface<AddressEntity> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("busiNo", busiNo);
        map.put("roomId", roomId);
        map.put("userIds", userIds);

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getGps(requestBody), dealResponseInterface);
    }


    public <T> void recordFinishNotice(String mModeType, String busiNo, String recordNo, String recordType, String subRecordType, String recordStartDate, String recordEndDate, String videoSize, String location, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("busiNo", busiNo);
        map.put("recordNo", recordNo);
        map.put("recordType", recordType);
        map.put("subRecordType", subRecordType);
        map.put("modeType", mModeType);
        map.put("recordStartDate", recordStartDate);
        map.put("recordEndDate", recordEndDate);
        // "resource" falls back to "1" when Constant.resource is empty.
        map.put("resource", !StringUtil.isEmpty(Constant.resource) ? Constant.resource : "1");
        map.put("videoSize", videoSize);
        map.put("location", location);
        // Device fields come from CommonUtils; osType is the literal "1".
        map.put("phoneBrand", CommonUtils.getDeviceBrand());
        map.put("phoneModel", CommonUtils.getSystemModel());
        map.put("osType", "1");
        map.put("osVersion", CommonUtils.getSystemVersion());
        // appVersion and IMEI need a context, so they are left out of the body when mContext is
        // null.
        if (mContext != null) {
            map.put("appVersion", CommonUtils.getAppVersionName(mContext.get()));
            map.put("IMEI", CommonUtils.getDeviceID(mContext.get()));
        }

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.recordFinishNotice(requestBody), dealResponseInterface);
    }

    public <T> void getSignState(String signId, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("signId", signId);

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getSignState(requestBody), dealResponseInterface);
    }

    public <T> void queryFileOver(String fileId, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fileId", fileId);

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.queryFileOver(requestBody), dealResponseInterface);
    }

    public <T> void getServerTime(DealResponseInterface<T> dealResponseInterface) {
        // No fields are needed: the empty map still produces a body for the call.
        HashMap<String, Object> map = new HashMap<>();
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getServerTime(requestBody), dealResponseInterface);
    }

    public <T> void postReadFile(String fileId,DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fileId", fileId);

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.postReadFile(requestBody), dealResponseInterface);
    }

    /**
     * The callback is typed to CommonEntity. "type" is derived from isDamage as "damage" or
     * "success", and "message" carries the entity's create date.
     */
    public void uploadErrorVideoInfo(UploadErrorVideoEntity uploadErrorVideoEntity, DealResponseInterface<CommonEntity> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contNo", uploadErrorVideoEntity.getContNo());
        map.put("busiNo", uploadErrorVideoEntity.getBusiNo());
        map.put("system", uploadErrorVideoEntity.getSystem());
        map.put("phoneBrand", uploadErrorVideoEntity.getPhoneBrand());
        map.put("phoneModel", uploadErrorVideoEntity.getPhoneModel());
        map.put("userId", uploadErrorVideoEntity.getUserId());
        map.put("type", uploadErrorVideoEntity.isDamage() ? "damage" : "success");
        map.put("message", uploadErrorVideoEntity.getCreateDate());

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.uploadErrorVideoInfo(requestBody), dealResponseInterface);
    }


    /**
     * 上报视频开始状态
     *
     * @param contNo
     * @param recordNo
     * @param recordType
     * @param subRecordType
     * @param mModeType
     */
    public <T> void getStartStatePort(String contNo, String recordNo, String recordType, String subRecordType, String mModeType, String isSelfIntroduceFlag, DealResponseInterface<T> dealResponseInterface) {
        // contNo is sent under the key "busiNo"; isSelfIntroduceFlag passes through unchanged.
        HashMap<String, Object> param = new HashMap<>();
        param.put("busiNo", contNo);
        param.put("recordNo", recordNo);
        param.put("recordType", recordType);
        param.put("subRecordType", subRecordType);
        param.put("modeType", mModeType);
        param.put("isSelfIntroduceFlag", isSelfIntroduceFlag);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(param);
        netRequest(mApiService.postStartStatePort(requestBody), dealResponseInterface);
    }

    /**
     * 上报视频结束状态
     *
     * @param contNo
     * @param recordNo
     * @param recordType
     * @param subRecordType
     * @param mModeType
     * @param dealResponseInterface
     * @param <T>
     */
    public <T> void getBackStatePort( String contNo, String recordNo, String recordType, String subRecordType, String mModeType, String isSelfIntroduceFlag, DealResponseInterface<T> dealResponseInterface) {
        // Same fields and keys as getStartStatePort; only the service call, postgetBackStatePort,
        // differs.
        HashMap<String, Object> param = new HashMap<>();
        param.put("busiNo", contNo);
        param.put("recordNo", recordNo);
        param.put("recordType", recordType);
        param.put("subRecordType", subRecordType);
        param.put("modeType", mModeType);
        param.put("isSelfIntroduceFlag", isSelfIntroduceFlag);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(param);
        netRequest(mApiService.postgetBackStatePort(requestBody), dealResponseInterface);
    }

}
