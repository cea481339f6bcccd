/*
 * Appends timestamped lines to a per-day text file under the app's localLog directory, in addition
 * to logcat. It also tells whether any log file exists and deletes them. Writes, existence checks
 * and clearing all resolve the same directory through CommonUtils.getAppFileDir.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地业务日志：写在应用目录 localLog 下，每天一个文件，由“上传日志”页面压缩上传
 */
public class LocalLogUtil {

    private static final String DIR = "localLog";

    /**
     * synchronized so lines from different threads do not interleave; every call opens, appends to
     * and closes the file.
     */
    public static synchronized void level1logi(Context context, String tag, String msg) {
        Log.i(tag, msg);
        File dir = CommonUtils.getAppFileDir(context, DIR);
        // mkdirs runs on every call and does nothing when the directory exists.
        dir.mkdirs();
        Date now = new Date();
        // File name and timestamp both come from the same now, so a line written at midnight lands
        // in the file of its own date.
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".txt";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now);
        // Opened in append mode, so earlier lines of the day are kept.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), StandardCharsets.UTF_8)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Write failures go only to logcat and are never thrown to the caller.
            Log.e("LocalLogUtil", "写日志失败", e);
        }
    }

    public static boolean isLogExists(Context context) {
        File[] files = CommonUtils.getAppFileDir(context, DIR).listFiles();
        // listFiles is null when the directory does not exist yet, which counts as no logs.
        return files != null && files.length > 0;
    }

    /**
     * @return 删除的日志文件数，0 表示没有日志
     */
    public static int clearAllLogs(Context context) {
        File[] files = CommonUtils.getAppFileDir(context, DIR).listFiles();
        int count = 0;
        if (files != null) {
            // Only top-level entries are deleted; a non-empty subdirectory fails to delete and is
            // not counted.
            for (File file : files) {
                if (file.delete()) {
                    count++;
                }
            }
        }
        return count;
    }
}
