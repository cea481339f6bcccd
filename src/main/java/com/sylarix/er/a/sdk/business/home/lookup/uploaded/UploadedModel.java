/*
 * Builds a request body that holds only the page number, using
 * CommonUtils.convertMapToRequestBody. It then hands the getUploadedListInfo call to netRequest,
 * which reports the result to the given callback.
 */
package com.sylarix.er.a.sdk.business.home.lookup.uploaded;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import okhttp3.RequestBody;

import java.util.HashMap;

/**
 * @Description : 已上传Model
 */
public class UploadedModel extends BaseModel {

    public <T> void getUploadedListInfo(String pageNo, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(params);
        netRequest(mApiService.getUploadedListInfo(requestBody), dealResponseInterface);
    }
}
