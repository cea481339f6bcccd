/*
 * Shows short custom toasts built from the dialog_samebox layout, keeping the latest one in a
 * static field. Each show cancels the stored toast, replaces it with a new instance and shows
 * that. The show and cancel overrides swallow exceptions thrown by the platform, and reset drops
 * the stored reference.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.er.a.sdk.R;

public class ToastUtil extends Toast {

    /**
     * Shared by all callers; it is the only toast that cancelToast can reach.
     */
    private static ToastUtil toast;

    public ToastUtil(Context context) {
        super(context);
    }

    /**
     * 弹出Toast
     */
    public static void showToast(Context mContext, CharSequence text) {
        showToast(mContext, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context mContext, CharSequence text, int duration) {
        initToast(mContext, text);

        toast.show();
    }

    public static void showShort(Context mContext, CharSequence text) {
        initToast(mContext, text);
        toast.show();
    }

    /**
     * When a step after construction throws, the exception is printed and the new toast stays
     * stored without its view.
     */
    private static void initToast(Context mContext, CharSequence text) {
        //cancel强制取消当前吐司显示(保证只有一个Toast)
        try {
            cancelToast();
            toast = new ToastUtil(mContext);
            LayoutInflater inflate = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.dialog_samebox, null);
            TextView tv = v.findViewById(R.id.tv_messge);
            tv.setText(text);

            toast.setView(v);
            toast.setDuration(Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    /**
     * Clears the reference without cancelling, so a toast already on screen stays until it times
     * out.
     */
    public static void reset() {
        toast = null;
    }
}
