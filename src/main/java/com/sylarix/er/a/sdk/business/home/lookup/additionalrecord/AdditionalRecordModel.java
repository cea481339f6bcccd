/*
 * Builds each request as a map, turns it into a request body with CommonUtils and passes the
 * matching API call and the caller's handler to the inherited netRequest. The handler receives the
 * result.
 */
package com.sylarix.er.a.sdk.business.home.lookup.additionalrecord;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import okhttp3.RequestBody;

import java.util.HashMap;

public class AdditionalRecordModel extends BaseModel {
    /**
     * 获取待补录列表接口
     * @param pageNo 页数
     */
    public <T> void getAdditionalRecordListInfo(String pageNo, DealResponseInterface<T> dealResponseInterFace) {
        // Only the page number is sent, as the string the fragment built.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);


        RequestBody body = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getAdditionalRecordListInfo(body),dealResponseInterFace);
    }


    /**
     * 删除保单接口
     * @param recordNo
     */
    public <T> void deletePolicy(String recordNo, DealResponseInterface<T> dealResponseInterFace){
        // The record is named only by its record number.
        HashMap<String, Object> map = new HashMap<>();
        map.put("recordNo", recordNo);

        RequestBody body = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.deletePolicy(body),dealResponseInterFace);
    }
}
