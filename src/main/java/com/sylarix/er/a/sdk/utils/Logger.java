/*
 * Level-filtered logger that writes every message to logcat and appends it to a per-day file once
 * init has set the directory and minimum level. d, i, w and e pass level numbers 0 to 3 to write,
 * which drops file output below minLevel or before init. getLogfile builds the path used by write
 * and can be read by callers.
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
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 供调用方读写的日志：写在应用外部目录 logs 下，每天一个文件（yyyy-MM-dd.log）。
 * 低于 init 所给级别（DEBUG、INFO、WARN、ERROR，不分大小写；未给时为 DEBUG）的日志不写入文件。
 */
public class Logger {

    private static final String TAG = "Logger";
    private static final String[] LEVELS = {"DEBUG", "INFO", "WARN", "ERROR"};
    private static String logDir;
    private static int minLevel;

    public static void init(Context context, String level) {
        // The trailing slash lets getLogfile append the file name directly.
        logDir = context.getExternalFilesDir(null).getPath() + "/logs/";
        new File(logDir).mkdirs();
        // "warn" maps to index 2; an unknown name gives indexOf -1, which max turns into 0
        // (DEBUG), and null also means 0.
        minLevel = level == null ? 0 : Math.max(0, Arrays.asList(LEVELS).indexOf(level.toUpperCase(Locale.ROOT)));
    }

    /**
     * 当天日志文件的绝对路径，init 之前为 null
     */
    public static String getLogfile() {
        if (logDir == null) {
            return null;
        }
        // The name is recomputed on every call, so writes move to a new file after midnight.
        return logDir + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".log";
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        // Logcat receives the message whatever minLevel is; only the file is filtered.
        write(0, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        write(1, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        write(2, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write(3, tag, msg);
    }

    /**
     * synchronized so lines from different threads do not interleave.
     */
    private static synchronized void write(int level, String tag, String msg) {
        String file = getLogfile();
        // Before init, logDir is null, so only logcat gets the message.
        if (file == null || level < minLevel) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            // level indexes LEVELS, so 0 to 3 print DEBUG, INFO, WARN or ERROR.
            writer.write(time + " " + LEVELS[level] + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "写日志失败", e);
        }
    }
}
