package com.wzh.yuvwater.jni;

import android.graphics.Bitmap;

/**
 * Replacement for the "yuvwater" library's YuvOsdUtils (not served; the original converts in
 * native code): the same ARGB to NV12 conversion in plain Java (BT.601, limited range).
 */
public class YuvOsdUtils {
    public static byte[] bitmapToNV12(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv12 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv12[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = uv + (y / 2) * width + x;
                    if (i + 1 < nv12.length) {
                        nv12[i] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        nv12[i + 1] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
        }
        return nv12;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
