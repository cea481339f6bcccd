/*
 * Process-wide handler for uncaught exceptions. The single instance is installed by init and
 * remembers the handler that was the default before it. On a crash it writes the thread name and
 * stack trace through LocalLogUtil using the context from init, then hands the exception to that
 * previous handler.
 */
package com.sylarix.er.a.sdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：先把异常堆栈写入本地日志（随日志上传），再交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The check stops a repeated init from saving this handler as its own predecessor, which
        // would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LocalLogUtil.level1logi(mContext, "CrashHandler", "崩溃：" + thread.getName() + "\n" + Log.getStackTraceString(throwable));
        // With no previous handler the crash is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
