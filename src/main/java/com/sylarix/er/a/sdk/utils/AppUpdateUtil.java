/*
 * Downloads an APK through the system DownloadManager into an "apk" folder under the app's file
 * directory and reports progress, success or failure to one listener. downloadAPK enqueues the
 * request and then registers two callbacks. A content observer on the downloads provider drives
 * query(), which reports a percentage, and a completion broadcast receiver drives checkStatus(),
 * which reports the outcome and unregisters both. The stored download id, manager, target path and
 * isTaskRunning flag tie these callbacks to the latest download, and releaseTask() removes the
 * registrations early.
 */
package com.sylarix.er.a.sdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpdateUtil {
    /**
     * Becomes true once a download is enqueued and false on success, failure or release; it gates
     * progress reports and tells releaseTask() whether the callbacks are still registered.
     */
    public boolean isTaskRunning = false;

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (isTaskRunning) {
                query();
            }
        }
    }

    private DownloadChangeObserver mDownloadChangeObserver;

    private long downloadId;
    private DownloadManager.Query downloadQuery;
    private DownloadManager downloadManager;
    private String pathstr;
    private OnDownloadProgressListener mOnDownloadProgressListener;

    public interface OnDownloadProgressListener {
        void onDownloadRunning(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFail();
    }

    /**
     * Only the Context from the first getInstance call is kept, and only weakly, so every get()
     * here needs that Context still alive.
     */
    private WeakReference<Context> mContext;
    private static AppUpdateUtil appUpdateUtil;

    private AppUpdateUtil(Context context) {
        this.mContext = new WeakReference<Context>(context);
    }

    /**
     * Double-checked locking creates one shared instance; later calls return it and ignore their
     * context argument.
     */
    public static AppUpdateUtil getInstance(Context context) {
        if (appUpdateUtil == null) {
            synchronized (AppUpdateUtil.class) {
                if (appUpdateUtil == null) {
                    appUpdateUtil = new AppUpdateUtil(context);
                }
            }
        }
        return appUpdateUtil;
    }

    public void downloadAPK(String url, String name, OnDownloadProgressListener onDownloadProgressListener) {
        mOnDownloadProgressListener = onDownloadProgressListener;
        DownloadManager.Request request = new DownloadManager.Request(Uri
                .parse(url));
        request.setAllowedOverRoaming(false);
        //设置通知栏的标题
        request.setTitle("通知标题，随意修改f年");
        //设置通知栏的描述
        request.setDescription("新版***下载中...东风路撒缴费时间浪费那是的浪费了快速登录发上来开饭啦说服力卡斯来说打开了房卡士大夫撒老师对伐啦上风刀霜剑是佛按实际发见覅欧艾斯佛教是到付加十分发斯蒂芬是的撒旦法岛咖啡拉手孔");
        //设置通知栏的显示状态
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //在系统下载管理界面中显示
        request.setVisibleInDownloadsUi(true);

        // Any file with the same name is deleted first so the new download targets a path with no
        // leftover copy; pathstr records that path for onDownloadSuccess and installAPK.
        String storgePath = CommonUtils.getAppFileDir(mContext.get(), "aiRecorder").getAbsolutePath() + File.separator + "apk";
        File file = new File(storgePath + File.separator + name);
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        //记录下载路径
        pathstr = file.getAbsolutePath();
        if (downloadManager == null) {
            downloadManager = (DownloadManager) mContext.get().getSystemService(
                    Context.DOWNLOAD_SERVICE);
        }
        // If the service is unavailable nothing is enqueued and the flag stays unchanged, yet the
        // observer and receiver below are still registered.
        if (downloadManager != null) {
            // 加入下载队列
            downloadId = downloadManager.enqueue(request);
            isTaskRunning = true;
            downloadQuery = new DownloadManager.Query();
        }
        // Dropping the earlier observer keeps repeated calls from leaving several observers
        // querying at once.
        if (mDownloadChangeObserver != null) {
            mContext.get().getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
        }
        // With a null Handler, onChange runs on the thread that delivers the change instead of
        // being posted to a Looper, so onDownloadRunning may arrive off the main thread.
        mDownloadChangeObserver = new DownloadChangeObserver(null);
        mContext.get().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadChangeObserver);
        mContext.get().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * checkStatus re-reads the row by the stored id, so the broadcast's own extras are not used.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };


    /**
     * Paused, pending and running states fall through to a no-op. Each of the two final states
     * clears the flag, notifies the listener and unregisters the receiver and the observer so that
     * no further callbacks arrive. If no row matches the id, nothing is reported.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:

                case DownloadManager.STATUS_PENDING:

                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    isTaskRunning = false;
                    ToastUtil.showShort(mContext.get(), "下载成功" + isTaskRunning);
                    mOnDownloadProgressListener.onDownloadSuccess(pathstr);
                    mContext.get().unregisterReceiver(receiver);
                    mContext.get().getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    isTaskRunning = false;
                    ToastUtil.showShort(mContext.get(), "下载失败");
                    mOnDownloadProgressListener.onDownloadFail();
                    mContext.get().unregisterReceiver(receiver);
                    mContext.get().getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
                    break;
            }
        }
        c.close();
    }

    /**
     * Reads the row for downloadId and turns its byte counts into a whole percent; the local path
     * is resolved only for the log line.
     */
    private void query() {
        downloadQuery.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(downloadQuery);

        if (cursor != null && cursor.moveToFirst()) {
            //下载到本地的文件的Uri
            int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String uriString = cursor.getString(uriIndex);
            //下载到本地的文件路径
            String path = null;
            //已经下载文件大小
            int bytes_downloaded;
            //下载文件的总大小
            int bytes_total;

            //API 24及以上从Uri解析路径，以下读取文件名列
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //需要将Uri字符串再转换为路径
                if (uriString != null) {
                    path = Uri.parse(uriString).getPath();
                }
            } else {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                path = cursor.getString(columnIndex);
            }

            // Progress is bytes so far over the total times 100, truncated, so 3,000,000 of
            // 12,000,000 bytes gives 25; requiring a positive total also keeps a zero size out of
            // the division.
            int bytes_total_index = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytes_downloaded_index = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            bytes_total = cursor.getInt(bytes_total_index);
            bytes_downloaded = cursor.getInt(bytes_downloaded_index);

            Log.d("qazkkk", "from "+uriString+" 下载到本地 " + path + " 文件总大小:" + bytes_total + " 已经下载:" + bytes_downloaded);
            // The total is -1 until the size is known.
            if (isTaskRunning && bytes_total > 0)
                mOnDownloadProgressListener.onDownloadRunning((int) ((((double) bytes_downloaded / bytes_total) * 100)));
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 安装apk
     */
    private void installAPK() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        File apkFile = new File(pathstr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            apkUri = FileProvider.getUriForFile(mContext.get(), mContext.get().getPackageName() + ".fileprovider", apkFile);

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.get().startActivity(intent);
        // The app kills its own process 500 ms after launching the installer; new Handler() binds
        // to the calling thread's Looper, so the caller needs one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);

    }

    /**
     * Unregistering only while the flag is true avoids a second unregisterReceiver call, which
     * throws IllegalArgumentException, after checkStatus has already removed both registrations.
     */
    public void releaseTask() {
        if (isTaskRunning) {
            mContext.get().unregisterReceiver(receiver);
            mContext.get().getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
        }
        isTaskRunning = false;
    }
}
