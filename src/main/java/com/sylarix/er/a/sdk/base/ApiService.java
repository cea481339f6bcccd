/*
 * Declares the SDK's backend calls for Retrofit. Every method is a POST to a path resolved against
 * the root URL set in ApiRetrofit, and each returns an RxJava Observable of the response type
 * parsed by Gson. Most methods take a raw RequestBody built by the caller. register and
 * getUploadAttachInfoImageList take entity objects that Gson writes as JSON, while getAllUserInfo,
 * getOrgListData and getLogsOnOff send no body. Models get the implementation from ApiRetrofit and
 * run calls through BaseModel.netRequest, and ApiRetrofit's interceptor adds the token headers.
 */
package com.sylarix.er.a.sdk.base;

import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RecordDetailsEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.RemoteVideoUrlEntity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.SpeedEntity;
import com.sylarix.er.a.sdk.business.home.homeentity.IdTypeEntity;
import com.sylarix.er.a.sdk.business.home.homeentity.ModeTypeEntity;
import com.sylarix.er.a.sdk.business.home.lookup.additionalrecord.entity.AdditionalRecordListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.attachments.entity.AttachInfoImageListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.attachments.entity.UploadAttachInfoBean;
import com.sylarix.er.a.sdk.business.home.lookup.attachments.entity.UploadAttachInfoEntity;
import com.sylarix.er.a.sdk.business.home.lookup.uploaded.entity.UploadedListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.ReformPersonSignEntity;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.WaitingUploadListEntity;
import com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs.GetUploadLogsSignEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.CheckFileEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.RecordFinishEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignPicEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.SignStateEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.TimeEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.UploadErrorVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.WarmTipsEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.AddressEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.CheckSignEntity;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.entity.PrepareRemoteRecordEntity;
import com.sylarix.er.a.sdk.business.login.forget.entity.MessageCodeForgetData;
import com.sylarix.er.a.sdk.business.login.forget.entity.SavePasswordForgetData;
import com.sylarix.er.a.sdk.business.login.login_entity.AppVersionInfoEntity;
import com.sylarix.er.a.sdk.business.login.login_entity.LoginData;
import com.sylarix.er.a.sdk.business.login.login_entity.UserAllInfo;
import com.sylarix.er.a.sdk.business.login.register.entity.AgentInfoEntity;
import com.sylarix.er.a.sdk.business.login.register.entity.ChannelDataRegister;
import com.sylarix.er.a.sdk.business.login.register.entity.CompanyDataRegister;
import com.sylarix.er.a.sdk.business.login.register.entity.MessageCodeDataRegister;
import com.sylarix.er.a.sdk.business.login.register.entity.OrgListDataRegister;
import com.sylarix.er.a.sdk.business.login.register.entity.RegisterSuccessData;
import com.sylarix.er.a.sdk.business.login.register.entity.UserDataRegister;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * Several methods share one path and differ only in body and result type.
 * api/interface/index/getDict serves getIdTypeData, getChannelRegister, getCompanyName and
 * getWarmTips. getVerification serves getMessageCodeRegister and getMessageCodeForget, and
 * deleteRecordByRecordNo serves localInfoUpload and deletePolicy. So the caller's request body
 * decides what the server returns, and the declared type only decides how Gson reads it. Paths
 * have no leading slash, so Retrofit appends them to the root URL's path, which must end in a
 * slash. For example, with a root path of /app/, login goes to /app/sys/auth/login/app.
 */
public interface ApiService {
    //登录
    @POST("sys/auth/login/app")
    Observable<LoginData> login(@Body RequestBody requestBody);

    //获取用户信息
    @POST("api/interface/getUserAllInfo")
    Observable<UserAllInfo> getAllUserInfo();


    //修改用户信息
    @POST("api/interface/userUpdateInfo")
    Observable<Object> uploadUserData(@Body RequestBody requestBody);


    //注册获取机构列表
    @POST("api/interface/index/getOrgList")
    Observable<OrgListDataRegister> getOrgListData();


    //注册信息
    @POST("api/interface/index/register")
    Observable<RegisterSuccessData> register(@Body UserDataRegister userData);


    //客户服务专员信息
    @POST("api/interface/index/getAgentMessage")
    Observable<AgentInfoEntity> getAgentInfo(@Body RequestBody requestBody);

    //注册证件类型列表
    @POST("api/interface/index/getDict")
    Observable<IdTypeEntity> getIdTypeData(@Body RequestBody requestBody);

    //注册渠道
    @POST("api/interface/index/getDict")
    Observable<ChannelDataRegister> getChannelRegister(@Body RequestBody requestBody);

    //注册获取验证码
    @POST("api/interface/index/getVerification")
    Observable<MessageCodeDataRegister> getMessageCodeRegister(@Body RequestBody requestBody);

    //机构名称查询
    @POST("api/interface/index/getDict")
    Observable<CompanyDataRegister> getCompanyName(@Body RequestBody requestBody);

    //展业类型列表
    @POST("api/interface/modeTypeList")
    Observable<ModeTypeEntity> getModeTypeData(@Body RequestBody requestBody);


    //远程获取录制人脸信息
    @POST("api/interface/index/readyForLongRange")
    Observable<PrepareRemoteRecordEntity> prepareRemoteRecord(@Body RequestBody requestBody);

    //更改签字状态
    @POST("api/interface/resetSignStatus")
    Observable<CommonEntity> posSignatureState(@Body RequestBody requestBody);

    //获取签字状态
    @POST("api/interface/getSignStatus")
    Observable<SignStateEntity> getSignState(@Body RequestBody requestBody);

    //录制结束通知
    @POST("api/interface/appFinishRecord/finishRecording")
    Observable<RecordFinishEntity> recordFinishNotice(@Body RequestBody requestBody);

    //点击确定按钮通知前台开始录音录像
    @POST("api/interface/appStartRecord/startRecording")
    Observable<CommonEntity> postStartStatePort(@Body RequestBody requestBody);

    //录制完成，在线上传开始调用
    @POST("api/interface/index/afterUpload")
    Observable<CommonEntity> onlineUpload(@Body RequestBody requestBody);

    //录制完成，本地上传开始调用
    @POST("api/interface/appDeleteRecord/deleteRecordByRecordNo")
    Observable<CommonEntity> localInfoUpload(@Body RequestBody requestBody);

    //联网查询文件是否生成完成
    @POST("api/interface/getFileStatus")
    Observable<CheckFileEntity> queryFileOver(@Body RequestBody requestBody);

    //分片文件接受完成，通知后台已读取
    @POST("api/interface/fileOver")
    Observable<CommonEntity> postReadFile(@Body RequestBody requestBody);

    //录制结束，收到合成视频、图片通知后，通知平台继续投保
    @POST("api/interface/appStartRecord/dealContBack")
    Observable<CommonEntity> postgetBackStatePort(@Body RequestBody requestBody);

    //二要素一致性校验接口
    @POST("api/interface/index/getCheckSign")
    Observable<CheckSignEntity> getCheckSign(@Body RequestBody requestBody);

    //删除待上传视频信息
    @POST("api/interface/appDeleteRecord/deleteRecordByRecordNo")
    Observable<CommonEntity> deletePolicy(@Body RequestBody requestBody);

    //上传签字图片
    @POST("api/interface/index/getSignPhoto")
    Observable<SignPicEntity> getSignImage(@Body RequestBody requestBody);

    //获取异常提醒消息内容
    @POST("api/interface/index/getDict")
    Observable<WarmTipsEntity> getWarmTips(@Body RequestBody requestBody);

    //保存新增险种信息
    @POST("api/interface/appPOSNS/saveNewRiskInfo")
    Observable<CommonEntity> saveAddRisk(@Body RequestBody requestBody);

    //保存投保人变更信息
    @POST("api/interface/appPOSCP/saveChangeAppntInfo")
    Observable<CommonEntity> saveReformPerson(@Body RequestBody requestBody);

    //上传保单到影像后返回上传结果给平台
    @POST("api/interface/appPolicyInfoUpload/policyInfoUpload")
    Observable<CommonEntity> policyInfoUpload(@Body RequestBody requestBody);

    //在线重新录制
    @POST("record/appVideoRestart")
    Observable<CommonEntity> onlineRerecord(@Body RequestBody requestBody);

    //异步监测信息推到后台，不影响主流程
    @POST("api/interface/index/collapseLogInsert")
    Observable<UploadErrorVideoEntity> uploadErrorVideoInfo(@Body RequestBody requestBody);

    //合同协议调用
    @POST("api/interface/contState/contConfirm")
    Observable<CommonEntity> getContConfirm(@Body RequestBody requestBody);

    //上传变更视频时，获取contno和tranceNo
    @POST("api/interface/qcloud/getSign")
    Observable<ReformPersonSignEntity> getSignReformPerson(@Body RequestBody requestBody);

    //获取GPS
    @POST("api/interface/index/getGPSInfo")
    Observable<AddressEntity> getGps(@Body RequestBody requestBody);

    //获取新合同问题列表
    @POST("api/interface/appQueryTalk/queryTalkContent")
    Observable<NewContractTalkListEntity> getTalkListNewContract(@Body RequestBody requestBody);

    //获取服务器时间
    @POST("api/interface/index/time")
    Observable<TimeEntity> getServerTime(@Body RequestBody requestBody);

    //获取待转写的投保单列表
    @POST("api/interface/appRecordStatus/getWaitRecordInfo")
    Observable<WaitingUploadListEntity> getTranscribeListInfo(@Body RequestBody requestBody);

    //获取待上传的投保单列表
    @POST("api/interface/appRecordStatus/getWaitUploadRecordInfo")
    Observable<WaitingUploadListEntity> getWaitingUploadListInfo(@Body RequestBody requestBody);

    //获取已上传投保单信息
    @POST("api/interface/appRecordStatus/getUploadedRecordInfo")
    Observable<UploadedListEntity> getUploadedListInfo(@Body RequestBody requestBody);

    //获取补录件投保单信息
    @POST("api/interface/appRecordStatus/getRepairRecordInfo")
    Observable<AdditionalRecordListEntity> getAdditionalRecordListInfo(@Body RequestBody requestBody);

    //获取影像件信息
    @POST("api/interface/attachInfo/findList")
    Observable<AttachInfoImageListEntity> getAttachInfoImageList(@Body RequestBody requestBody);

    //上传影像件
    @POST("api/interface/attachInfo/uploadAttachInfo")
    Observable<UploadAttachInfoEntity> getUploadAttachInfoImageList(@Body UploadAttachInfoBean attachInfoBean);

    //获取视频播放信息
    @POST("api/interface/appGetRecordDetails/getRecordDetails")
    Observable<RecordDetailsEntity> getRecordDetailsInfo(@Body RequestBody requestBody);

    //获取远程录制信息
    @POST("api/interface/appGetRemotelyUrlController/getRemotelyUrl")
    Observable<RemoteVideoUrlEntity> getRemoteVideoUrl(@Body RequestBody requestBody);

    //二代身份证鉴权----讯飞
    @POST("api/interface/generalBasic")
    Observable<CommonEntity> authCard(@Body RequestBody requestBody);

    //人脸识别----讯飞
    @POST("api/interface/aiPersion")
    Observable<CommonEntity> authFace(@Body RequestBody requestBody);

    //日志开关
    @POST("api/logs/isupload")
    Observable<GetUploadLogsSignEntity> getLogsOnOff();

    //日志转储状态返回
    @POST("api/logs/notify")
    Observable<BaseEntity> notifyLogs(@Body RequestBody requestBody);


    //上传语音识别速度
    @POST("api/interface/getLangSpeed/getSpeed")
    Observable<SpeedEntity> getSpeed(@Body RequestBody requestBody);

    //提交找回密码波段(获取验证码)
    @POST("api/interface/index/getVerification")
    Observable<MessageCodeForgetData> getMessageCodeForget(@Body RequestBody requestBody);

    //保存新密码(找回密码)
    @POST("api/interface/index/userForgetPassword")
    Observable<SavePasswordForgetData> saveNewPasswordForget(@Body RequestBody requestBody);

    //获取版本信息
    @POST("api/interface/index/getVersionInfo")
    Observable<AppVersionInfoEntity> getVersionInfo(@Body RequestBody requestBody);

}
