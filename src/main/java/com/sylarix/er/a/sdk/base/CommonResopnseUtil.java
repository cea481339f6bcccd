/*
 * Routes network responses to a DealResponseInterface. responseSuccess serializes the response
 * object to JSON with Gson and reads its "code". Code 96 shows the server message and then either
 * reports token expiry or relaunches the app, depending on Constant.resource. Codes 0, 27 and 99
 * pass the untouched object to dealSuccess, and any other code, or a parse error, calls
 * dealException with null. responseException shows the throwable's message and forwards the
 * throwable. The context must be an Activity, and a callback is skipped when the listener is null
 * or the Activity is destroyed.
 */
package com.sylarix.er.a.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.LocalLogUtil;
import com.sylarix.er.a.sdk.utils.StringUtil;

import org.json.JSONObject;

/**
 * 功能描述：请求接口响应 <br/>
 */
public class CommonResopnseUtil {

    /**
     * Cast to Activity before each callback, so it must be an Activity instance.
     */
    private Context mContext;
    /**
     * Stored as a raw type, so dealSuccess receives the response as a plain Object whatever T was.
     */
    private DealResponseInterface mDealResponseInterface  ;

    /**
     * T only checks the listener type at the call site; the field keeps no trace of it.
     */
    public <T> CommonResopnseUtil(Context mContext, DealResponseInterface<T> dealResponseInterface) {
        this.mContext = mContext;
        this.mDealResponseInterface = dealResponseInterface;
    }

    /**
     * 处理响应成功
     */
    public void responseSuccess(Object data) {
        try {
            Gson gson = new Gson();
            String str_json = gson.toJson(data);
            JSONObject jsonObject = new JSONObject(str_json);
            jsonObject.optString("success");
            // A missing or non-numeric code gives -1, which falls through to the default branch.
            int ret_code = jsonObject.optInt("code", -1);
            String ret_message = jsonObject.optString("message");
            switch (ret_code) {
                case 96://登录超时
                    ToastUtils.showLong(ret_message);
                    String sResource = Constant.resource;
                    // With resource "0" only the token-expired notice is sent; with any other
                    // value the app is relaunched instead.
                    if (!StringUtil.isEmpty(sResource) && sResource.equals("0")) {
                        CommonUtils.sendTokenExpired(mContext);
                    }
                    if (!sResource.equals("0")) {
                        //自重启
                        AppUtils.relaunchApp();
                    }
                    break;
                case 99:
                    if (mDealResponseInterface != null) {
                        if (!CommonUtils.isActivityDestroy((Activity) mContext)) {
                            // The original object is passed on, not the JSON copy, so the listener
                            // gets its own typed entity.
                            mDealResponseInterface.dealSuccess(data);
                        }
                    }
                    break;
                case 27:
                    if (mDealResponseInterface != null) {
                        if (!CommonUtils.isActivityDestroy((Activity) mContext)) {
                            mDealResponseInterface.dealSuccess(data);
                        }
                    }

                    break;
                case 0: //成功代码
                    if (mDealResponseInterface != null) {
                        if (!CommonUtils.isActivityDestroy((Activity) mContext)) {
                            mDealResponseInterface.dealSuccess(data);
                        }
                    }
                    break;
                default:
                    if (mDealResponseInterface != null) {
                        if (!CommonUtils.isActivityDestroy((Activity) mContext)) {
                            LocalLogUtil.level1logi(mContext, "CommonResopnseUtil", "网络请求失败-code没有返回值");
                            // Listeners must accept a null throwable, since unknown codes carry no
                            // exception.
                            mDealResponseInterface.dealException(null);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure inside the try, including a ClassCastException from the casts, lands
            // here.
            ToastUtils.showLong( "数据解析异常" + e.getMessage());
            if (mDealResponseInterface != null) {
                if (!CommonUtils.isActivityDestroy((Activity) mContext)) {
                    LocalLogUtil.level1logi(mContext, "CommonResopnseUtil", "网络请求失败-数据解析失败");
                    mDealResponseInterface.dealException(null);
                }
            }
        }

    }


    /**
     * 处理响应异常
     */
    public void responseException(Throwable throwable) {
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // failing.
        ToastUtils.showLong("" + throwable.getMessage());
        throwable.printStackTrace();

        if (mDealResponseInterface != null) {
            if (!CommonUtils.isActivityDestroy((Activity) mContext)) {
                LocalLogUtil.level1logi(mContext, "CommonResopnseUtil", "网络请求失败-网络异常");
                mDealResponseInterface.dealException(throwable);
            }
        }
    }

    private void toLoginActivity() {


    }



}
