/*
 * Builds one process-wide Retrofit service over OkHttp. A header interceptor adds the token and
 * session time from APIInterface, and a logging interceptor times each call and logs it. Retrofit
 * parses JSON with Gson and returns RxJava 2 Observables. getInstance creates the instance lazily,
 * and creates it again while its service is missing, which is the case when the root URL was
 * empty.
 */
package com.sylarix.er.a.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.BuildConfig;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * @Description: retrofit配置类
 */
public class ApiRetrofit {
    private static final String TAG = "ApiRetrofit";

    private ApiService mApiService;
    private Retrofit mRetrofit;
    private OkHttpClient mClient;
    /**
     * One shared instance for all models. The base URL and timeouts are read only when it is first
     * built, so later changes to them are not picked up. The token headers are read on every
     * request. An instance built without a base URL is not kept.
     */
    private static volatile ApiRetrofit mApiRetrofit;

    /**
     * 获取ApiRetrofit实例
     *
     * @return ApiRetrofit
     */
    public static ApiRetrofit getInstance(Context context) {
        // The check runs once without the lock and again inside it, so two threads arriving
        // together build only one instance; a null mApiService also forces a rebuild.
        if (mApiRetrofit == null || mApiRetrofit.mApiService == null) {
            synchronized (Object.class) {
                if (mApiRetrofit == null || mApiRetrofit.mApiService == null) {
                    mApiRetrofit = new ApiRetrofit(context);
                }
            }
        }
        return mApiRetrofit;
    }


    private ApiRetrofit(Context context) {
        //日志
        Interceptor logInterceptor = chain -> {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            Response proceed = chain.proceed(chain.request());
            long end = System.currentTimeMillis();
            long duration = (end - start);
            MediaType mediaType = proceed.body().contentType();
            // string() reads the whole body and consumes it, so the body is rebuilt below from the
            // same text and content type; without that, the caller would get a body that has
            // already been read.
            String str = proceed.body().string();
            //打印请求结果
            Log.e(TAG, "----------Request Start----------------");
            Log.e(TAG, "| " + request.toString());
            // 应答里有 token 和个人信息，只在调试包里打印
            if (BuildConfig.DEBUG) {
                Log.e(TAG, "| Response:" + str);
                LogUtils.json(str);
            }
            Log.e(TAG, "----------Request End:" + duration + "毫秒----------");
            Response.Builder newBuilder = proceed.newBuilder();
            newBuilder.body(ResponseBody.create(mediaType, str));
            return newBuilder.build();
        };
        //header
        Interceptor headerInterceptor = chain -> {
            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            // Each header is added only when its value is non-empty, so while no token or session
            // time is set, requests go out without these headers.
            if (!APIInterface.mToken.equals("")) {
                builder.addHeader("sino-token", APIInterface.mToken);
            }
            if (!APIInterface.mSessionTime.isEmpty()) {
                builder.addHeader("sessionTime", APIInterface.mSessionTime);
            }
            Request request = builder.build();
            return chain.proceed(request);

        };

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added, so the headers are already on the request
        // by the time the logging interceptor starts its timer and logs.
        clientBuilder.addInterceptor(headerInterceptor);// 定制请求头
        clientBuilder.addInterceptor(logInterceptor);//打印数据
        // APIInterface.mConnectTimeout is read once and taken as seconds: a value of 30 gives 30
        // seconds both to connect and for each read.
        clientBuilder.connectTimeout(APIInterface.mConnectTimeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(APIInterface.mConnectTimeout, TimeUnit.SECONDS);
        mClient = clientBuilder.build();
        // Retrofit cannot be built without a base URL. Without one, the service stays null, a
        // toast is shown and the context is cast to Activity and finished, so on this path it must
        // be an Activity.
        if (!TextUtils.equals("", APIInterface.mRootUrl)) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(APIInterface.mRootUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(mClient);
            mRetrofit = builder.build();
            mApiService = mRetrofit.create(ApiService.class);
        } else {
            ToastUtils.showLong("抱歉，服务器地址为空，请确认该配置项!");
            mApiRetrofit = null;
            ((Activity) context).finish();
        }
    }

    public ApiService getApiService() {
        return mApiService;
    }
}
