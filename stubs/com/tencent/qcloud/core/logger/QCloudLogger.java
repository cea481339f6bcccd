package com.tencent.qcloud.core.logger;

import android.util.Log;

/**
 * Stand-in for Tencent COS's logger (the COS SDK is not served): it writes to the Android log.
 */
public class QCloudLogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
