package com.sylarix.er.a.sdk.api;

/**
 * 用于接口调用后的回调，回调结果为APIResultBean的Json形式
 *
 * */
public interface APIResultCallBack {

    /**
     * 回调函数
     *
     * @param apiResultBean 回传APIResultBean对象
     *
     * */
    public void onCallback(APIResultBean apiResultBean);
}
