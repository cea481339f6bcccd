/*
 * Downloads an image over HttpURLConnection and decodes it into a Bitmap, returning null on a
 * network or decoding failure.
 */
package com.sylarix.er.a.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public class MyImageUtils {

    /**
     * 下载网络图片（需在子线程调用），失败返回 null
     */
    public static Bitmap urlToBitMap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds, so a stalled server fails within bounded time.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the data is not an image, so null also covers
                // undecodable responses.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e("MyImageUtils", "下载图片失败：" + url, e);
            return null;
        } finally {
            // Runs after both success and failure, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
