/*
 * Base model that keeps a weak reference to its context and the shared ApiService. It runs a
 * request Observable on the IO scheduler and delivers the results on the main thread to
 * CommonResopnseUtil.
 */
package com.sylarix.er.a.sdk.base;

import android.content.Context;

import com.sylarix.er.a.sdk.utils.NetWorkUtils;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * @Description: model基类
 */
public class BaseModel {
    public WeakReference<Context> mContext;
    protected ApiService mApiService;

    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
        // The service is null when ApiRetrofit was built with an empty root URL.
        mApiService = ApiRetrofit.getInstance(context).getApiService();
    }

    public <T> void netRequest(Observable o, final DealResponseInterface<T> dealResponseInterface) {

        // With no network, a toast is shown and the Observable is never subscribed, so
        // dealResponseInterface receives no call at all.
        if (!NetWorkUtils.isNetworkAvailable(mContext.get())) {
            ToastUtil.showShort(mContext.get(), "网络未连接");
            return;
        }

        final CommonResopnseUtil commonResopnseUtil = new CommonResopnseUtil(mContext.get(), dealResponseInterface);
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable disposable) {


            }

            @Override
            public void onNext(T t) {
                // Each emitted item goes to responseSuccess and any error goes to
                // responseException; onComplete adds nothing.
                commonResopnseUtil.responseSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                commonResopnseUtil.responseException(e);
            }

            @Override
            public void onComplete() {


            }
        });
    }


}
