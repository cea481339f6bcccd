/*
 * Base presenter holding the view and model passed to setVM and a weak reference to the context,
 * which BaseActivity sets before setVM.
 */
package com.sylarix.er.a.sdk.base;

import android.content.Context;

import java.lang.ref.WeakReference;

public class BasePresenter<V, M> {
    
    public V mView;
    public M mModel;
    public WeakReference<Context> mContext;

    /**弱引用 当GC发现只有弱引用的目标对象时就会释放目标对象内存
     为了不让这种内存泄露存在，我们可以采用弱引用的方式来达到释放内存的目的。*/
    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }


    public void setVM(V v, M m) {
        mView = v;
        mModel = m;
    }





}
