/*
 * Builds the requests for the waiting-upload screen. Each method fills a HashMap of parameters,
 * turns it into a RequestBody with CommonUtils.convertMapToRequestBody, and hands the matching
 * mApiService call plus the caller's DealResponseInterface to the inherited netRequest.
 * localInfoUpload is the one method that also reads local data. It loads the recording's video
 * entity from AppDatabase by recordNo. If no row exists it reports failure without sending
 * anything. Otherwise it nests the quality-check points, video details and face-check results into
 * the payload.
 */
package com.sylarix.er.a.sdk.business.home.lookup.waitingupload;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.business.home.lookup.waitingupload.entity.RecyclerItemDataWaitingUpload;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.StringUtil;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaitingUploadModel extends BaseModel {

    /**
     * 获取待上传列表数据
     * */
    public <T> void getWaitingUploadListInfo(String pageNo, String queryNo, final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        // pageNo is passed on as the caller's string and is not parsed or range-checked here.
        parameterMap.put("pageNo", pageNo);
        // A query number filters the list; an empty one asks for the whole list.
        if (!StringUtil.isEmpty(queryNo)) parameterMap.put("queryNo", queryNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getWaitingUploadListInfo(requestBody), dealResponseInterface);
    }

    /**
     * 在线上传
     * */
    public <T> void onlineUpload(String recordNo, String contNo, final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("recordNo", recordNo);
        // contNo is sent as given; the presenter supplies the first entry of the item's
        // businessNumbers.
        parameterMap.put("contNo", contNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.onlineUpload(requestBody), dealResponseInterface);
    }

    /**
     * 删除保单
     * */
    public <T> void deletePolicy(String recordNo, final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("recordNo", recordNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.deletePolicy(requestBody), dealResponseInterface);
    }

    /**
     * 交单确认接口
     * */
    public <T> void getContConfirm(RecyclerItemDataWaitingUpload item, final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("busiNo", item.getBusiNo());
        // source is always the fixed string "1"; nothing from the item changes it.
        parameterMap.put("source", "1");
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getContConfirm(requestBody), dealResponseInterface);
    }

    /**
     * 获取上传签名
     * */
    public <T> void getSign(RecyclerItemDataWaitingUpload item, final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        // The file name is the record number plus ".zip". For example, recordNo "R001" sends
        // fileName "R001.zip".
        parameterMap.put("fileName", item.getRecordNo() + ".zip");
        parameterMap.put("uploadType", "2");
        parameterMap.put("recordNo", item.getRecordNo());
        parameterMap.put("busiNo", item.getBusiNo());
        parameterMap.put("osType", "1");
        parameterMap.put("osVersion", CommonUtils.getSystemVersion());
        // appVersion is added only when mContext is set. Otherwise the key is left out of the
        // request entirely.
        if (mContext != null) parameterMap.put("appVersion", CommonUtils.getAppVersionName(mContext.get()));
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getSignReformPerson(requestBody), dealResponseInterface);
    }

    /**
     * 本地数据信息上传
     * */
    public <T> void localInfoUpload(RecyclerItemDataWaitingUpload item, String cloudVideoPath, String uploadStartDate, String uploadEndDate, Context context, final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();//请求参数集合
        parameterMap.put("recordNo", item.getRecordNo());
        parameterMap.put("recordType", item.getRecordType());
        parameterMap.put("subRecordType", item.getSubRecordType());
        parameterMap.put("modeType", item.getModeType());
        parameterMap.put("osType", "android");
        parameterMap.put("phoneModel", CommonUtils.getSystemModel() + "-" + CommonUtils.getDeviceBrand());
        // The database is opened with the context argument rather than mContext, so this method
        // works even when mContext is unset.
        AppDatabase db = AppDatabase.getInstance(context);
        NewLocalVideoEntity recordVideoEntity = db.getNewLocalVideoDao().selectByRecordNo(item.getRecordNo());
        // If nothing is stored locally for this recordNo, the method shows a toast and calls
        // dealException with a bare Throwable. It then returns before any network request, so the
        // caller gets only the failure callback.
        if (recordVideoEntity == null) {
            ToastUtils.showShort("本地无视频数据");
            dealResponseInterface.dealException(new Throwable());
            return;
        }
        parameterMap.put("aiCheckResult", recordVideoEntity.getAiCheckResult());
        parameterMap.put("aiCheckDesc", recordVideoEntity.getAiCheckDesc());
        parameterMap.put("uploadStartDate", uploadStartDate);
        parameterMap.put("uploadEndDate", uploadEndDate);
        parameterMap.put("busiNo", item.getBusiNo());
        //质检点
        List<NewLocalWordEntity> qcPointList = recordVideoEntity.getNewLocalWordEntityList();
        List<HashMap> qcPointMapList = new ArrayList<>();
        // Builds one map per quality-check point in list order; an empty local list sends an empty
        // qcPointList.
        for (int i = 0; i < qcPointList.size(); i++) {
            NewLocalWordEntity qcPointListBean = qcPointList.get(i);
            HashMap<String, Object> qcPointMap = new HashMap<>();
            qcPointMap.put("pointId", qcPointListBean.getPointId());
            // timeNode carries the same value as pointStartTime.
            qcPointMap.put("timeNode", qcPointListBean.getPointStartTime());
            qcPointMap.put("pointStartTime", qcPointListBean.getPointStartTime());
            qcPointMap.put("pointEndTime", qcPointListBean.getPointEndTime());
            qcPointMap.put("pointAiCheckTime", qcPointListBean.getPointAiCheckTime());
            // Converts the local check result to the upload code. "Y" becomes "S". "N" stays "N"
            // only when the description equals "未检测" and otherwise becomes "L". Any other value is
            // sent unchanged. For example, "N" with any other description is sent as "L".
            String result = qcPointListBean.getPointAiCheckResult();
            if (result.equals("Y")) result = "S";
            else if (result.equals("N")) {
                if ("未检测".equals(qcPointListBean.getPointAiCheckResultDescription())) {
                    result = "N";
                } else {
                    result = "L";
                }
            }
            qcPointMap.put("pointAiCheck", result);
            qcPointMap.put("pointAiCheckDesc", qcPointListBean.getPointAiCheckResultDescription());
            qcPointMap.put("pointAiCheckCount", qcPointListBean.getCurrentPointAiCheckTimes());
            qcPointMapList.add(qcPointMap);
        }
        // The list is attached only after the loop, so every point has been converted before it is
        // put in the map.
        parameterMap.put("qcPointList", qcPointMapList);
        //视频信息
        HashMap<String, Object> videoMap = new HashMap<>();
        videoMap.put("timeLength", recordVideoEntity.getTimeLength());
        videoMap.put("videoName", recordVideoEntity.getVideoName());
        videoMap.put("videoType", recordVideoEntity.getVideoType());
        videoMap.put("cameraVersion", recordVideoEntity.getCameraVersion());
        // videoUrl comes from the cloudVideoPath argument, not from the local entity, so the
        // caller must pass the remote path.
        videoMap.put("videoUrl", cloudVideoPath);
        parameterMap.put("video", videoMap);
        //人脸比对信息
        HashMap<String, Object> aiCheckMap = new HashMap<>();
        aiCheckMap.put("faceVCheck", recordVideoEntity.getFaceVCheck());
        aiCheckMap.put("faceVCheckDesc", recordVideoEntity.getFaceVCheckDesc());
        aiCheckMap.put("personsOnScreen", recordVideoEntity.getPersonsOnScreen());
        parameterMap.put("aiCheck", aiCheckMap);
        // This put replaces the phoneModel stored earlier, because a HashMap keeps one value per
        // key. The request therefore carries brand + "@" + model, not model + "-" + brand.
        parameterMap.put("phoneModel", CommonUtils.getDeviceBrand() + "@" + CommonUtils.getSystemModel());

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.policyInfoUpload(requestBody), dealResponseInterface);
    }

    /**
     * 获取上传提示数据
     */
    public <T> void getIdTypeData(final DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        // Takes no caller input; the request always asks with the fixed type "uploadTips".
        parameterMap.put("type", "uploadTips");
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getIdTypeData(requestBody), dealResponseInterface);
    }
}
