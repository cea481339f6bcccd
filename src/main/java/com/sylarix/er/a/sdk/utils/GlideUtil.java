/*
 * Lazily created singleton that loads URLs into ImageViews through Glide. Because it uses the
 * application context, loads follow the app's lifecycle rather than a page's.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class GlideUtil {

    private static GlideUtil instance;
    private final Context mContext;

    private GlideUtil(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized so simultaneous first calls create one instance; the context of later calls is
     * ignored.
     */
    public static synchronized GlideUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GlideUtil(context);
        }
        return instance;
    }

    /**
     * 加载网络图片到 imageView
     */
    public void setImage(String url, ImageView imageView) {
        Glide.with(mContext).load(url).into(imageView);
    }
}
