/*
 * Builds the request body for each server call in the local-recording flow and hands it to the
 * inherited netRequest. Every method follows the same path: fill a fresh HashMap, turn it into an
 * okhttp RequestBody with CommonUtils.convertMapToRequestBody, pick the matching mApiService call
 * and pass it, with the caller's DealResponseInterface, to netRequest. The map keys are the field
 * names the server sees, so a renamed key changes the request even when the Java argument name
 * stays the same. Results come back only through the callback. The type parameter T is fixed by
 * whichever callback the caller supplies.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.CommonEntity;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.WarmTipsEntity;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.StringUtil;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

public class NewLocalRecordModel extends BaseModel {

    public <T> void getServerTime(DealResponseInterface<T> dealResponseInterface) {
        // Sends an empty map, so the body carries no fields.
        Map<String, Object> parameterMap = new HashMap<>();
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getServerTime(body), dealResponseInterface);
    }

    /**
     * Reports a finished recording. It sends the caller's fields along with fixed ones: modeType
     * "LC" and osType "1". It also adds device brand, model and OS version read from CommonUtils.
     */
    public <T> void recordFinishNotice(
            String busiNo,
            String recordNo,
            String recordType,
            String subRecordType,
            String recordStartDate,
            String recordEndDate,
            String videoSize,
            String location,
            DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("busiNo", busiNo);
        parameterMap.put("recordNo", recordNo);
        parameterMap.put("recordType", recordType);//录制流程类型
        parameterMap.put("subRecordType", subRecordType);//业务类型
        parameterMap.put("modeType", "LC");//录制场景
        parameterMap.put("recordStartDate", recordStartDate);//录制开始时间
        parameterMap.put("recordEndDate", recordEndDate);//录制结束时间
        parameterMap.put("videoSize", videoSize);//录像大小
        parameterMap.put("location", location);//经纬度
        // Falls back to "1" when Constant.resource is empty.
        parameterMap.put("resource", !StringUtil.isEmpty(Constant.resource) ? Constant.resource : "1");
        parameterMap.put("phoneBrand", CommonUtils.getDeviceBrand());//手机品牌
        parameterMap.put("phoneModel", CommonUtils.getSystemModel());//手机型号
        parameterMap.put("osType", "1");//1 android 系统
        parameterMap.put("osVersion", CommonUtils.getSystemVersion());//安卓系统版本号
        // appVersion and IMEI are added only when mContext is set. Otherwise those two keys are
        // left out of the body, not sent as empty values.
        if (null != mContext) {
            parameterMap.put("appVersion", CommonUtils.getAppVersionName(mContext.get()));//app版本号
            parameterMap.put("IMEI", CommonUtils.getDeviceID(mContext.get()));//设备编码
        }
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.recordFinishNotice(body), dealResponseInterface);
    }

    /**
     * Sends the identity data together with a base64 image. The role argument goes out as
     * "attachType" and idCardNo as "idCard".
     */
    public <T> void authFace(String name, String idCardNo, String aiType, String role, String busiNum, String base64, DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("name", name);
        parameterMap.put("idCard", idCardNo);
        parameterMap.put("aiType", aiType);
        parameterMap.put("attachType", role);
        parameterMap.put("busiNum", busiNum);
        parameterMap.put("image", base64);
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.authFace(body), dealResponseInterface);
    }

    /**
     * Builds the same six fields under the same keys as authFace. Only the mApiService endpoint
     * differs.
     */
    public <T> void authCard(String name, String idCardNo, String aiType, String role, String busiNum, String base64, DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("name", name);
        parameterMap.put("idCard", idCardNo);
        parameterMap.put("aiType", aiType);
        parameterMap.put("attachType", role);
        parameterMap.put("busiNum", busiNum);
        parameterMap.put("image", base64);
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.authCard(body), dealResponseInterface);
    }

    /**
     * Sends the single field "signId".
     */
    public <T> void getSignState(String signId, DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("signId", signId);
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getSignState(body), dealResponseInterface);
    }

    /**
     * Sends the single field "fileId".
     */
    public <T> void postReadFile(String fileId, DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("fileId", fileId);
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.postReadFile(body), dealResponseInterface);
    }

    public <T> void getSignImage(String signId, DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        // The argument named signId is sent under the key "signPic", not "signId".
        parameterMap.put("signPic", signId);
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getSignImage(body), dealResponseInterface);
    }

    /**
     * Takes no input. It always sends type "SLHintType", and the callback is fixed to
     * WarmTipsEntity.
     */
    public void getWarmTips(DealResponseInterface<WarmTipsEntity> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("type", "SLHintType");
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getWarmTips(body), dealResponseInterface);
    }

    /**
     * Reads every field from uploadErrorVideoEntity, so the entity must be non-null.
     */
    public void uploadErrorVideoInfo(UploadErrorVideoEntity uploadErrorVideoEntity,
                                     DealResponseInterface<CommonEntity> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("contNo", uploadErrorVideoEntity.getContNo());
        parameterMap.put("busiNo", uploadErrorVideoEntity.getBusiNo());
        parameterMap.put("system", uploadErrorVideoEntity.getSystem());
        parameterMap.put("phoneBrand", uploadErrorVideoEntity.getPhoneBrand());
        parameterMap.put("phoneModel", uploadErrorVideoEntity.getPhoneModel());
        parameterMap.put("userId", uploadErrorVideoEntity.getUserId());
        // Maps the boolean to a string. For example, isDamage() true sends "damage" and false
        // sends "success".
        parameterMap.put("type", uploadErrorVideoEntity.isDamage() ? "damage" : "success");
        parameterMap.put("message", uploadErrorVideoEntity.getDamageMessage());
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.uploadErrorVideoInfo(body), dealResponseInterface);
    }

    /**
     * 录制流程开始收集状态
     */
    public <T> void getStartStatePort(
            String contNo,
            String recordNo,
            String recordType,
            String subRecordType,
            String mModeType,
            String isSelfIntroduceFlag,
            DealResponseInterface<T> dealResponseInterface) {
        // contNo is sent under the key "busiNo". Unlike recordFinishNotice, modeType comes from
        // the caller here.
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("busiNo", contNo);
        parameterMap.put("recordNo", recordNo);
        parameterMap.put("recordType", recordType);//录制流程类型
        parameterMap.put("subRecordType", subRecordType);//业务类型
        parameterMap.put("modeType", mModeType);//录制场景
        parameterMap.put("isSelfIntroduceFlag", isSelfIntroduceFlag);//是否进行本人陈述环节
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.postStartStatePort(body), dealResponseInterface);
    }

    /**
     * 录制流程恢复收集状态
     */
    public <T> void getBackStatePort(
            String contNo,
            String recordNo,
            String recordType,
            String subRecordType,
            String mModeType,
            String isSelfIntroduceFlag,
            DealResponseInterface<T> dealResponseInterface) {
        // Builds the same map as getStartStatePort. Only the endpoint, postgetBackStatePort,
        // differs.
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("busiNo", contNo);
        parameterMap.put("recordNo", recordNo);
        parameterMap.put("recordType", recordType);//录制流程类型
        parameterMap.put("subRecordType", subRecordType);//业务类型
        parameterMap.put("modeType", mModeType);//录制场景
        parameterMap.put("isSelfIntroduceFlag", isSelfIntroduceFlag);//是否进行本人陈述环节
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.postgetBackStatePort(body), dealResponseInterface);
    }

    /**
     * signIdString goes out as "signId", together with "busiNo".
     */
    public <T> void getSignatureState(String signIdString, String busiNo, DealResponseInterface<T> dealResponseInterface) {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("signId", signIdString);
        parameterMap.put("busiNo", busiNo);
        RequestBody body = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.posSignatureState(body), dealResponseInterface);
    }
}
