/*
 * Builds the transcribe-list request. The parameters go into a map, CommonUtils turns the map into
 * a request body, and the API call built from that body is passed to the inherited netRequest
 * along with the caller's callback. The model keeps no state between calls.
 */
package com.sylarix.er.a.sdk.business.home.lookup.transcribe;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.StringUtil;

import okhttp3.RequestBody;

import java.util.HashMap;

public class TranscribeModel extends BaseModel{
    /**
     * The request map carries pageNo, and queryNo when one is given. The reply goes to
     * dealResponseInterface through netRequest.
     */
    public <T> void getWaitingUploadListInfo(String pageNo,String queryNo,
                                             DealResponseInterface<T> dealResponseInterface){
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("pageNo",pageNo);
        if (!StringUtil.isEmpty(queryNo)) paramMap.put("queryNo",queryNo);
        RequestBody body = CommonUtils.convertMapToRequestBody(paramMap);
        netRequest(mApiService.getTranscribeListInfo(body), dealResponseInterface);
    }
}
