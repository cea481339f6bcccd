/*
 * Static helpers shared across the SDK: building JSON request bodies, device and storage queries,
 * parsing time strings, and finding the first clause or file whose check result is not "Y". They
 * also check a recorded video by size, delete or zip a directory tree, and broadcast record,
 * upload and login-expiry events as intents named after the app's package. The class keeps no
 * mutable state. zip opens the archive and delegates to the recursive zipDir, which writes each
 * file under a path relative to the source directory.
 */
package com.sylarix.er.a.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.google.gson.Gson;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 公共工具类
 */
public class CommonUtils {

    /**
     * 视频小于该大小视为录制失败
     */
    private static final long MIN_VIDEO_SIZE = 1024 * 1024;

    /**
     * Callback for checkVideo: exactly one of the two methods is called per check, synchronously
     * on the caller's thread.
     */
    public interface CheckVideoListener {
        void onVideoSuccess();

        void onVideoFail();
    }

    /**
     * 请求参数转为 JSON 请求体
     */
    public static RequestBody convertMapToRequestBody(Map<String, Object> map) {
        // Gson serializes the whole map, nested values included, and the body is sent with a JSON
        // content type in UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    public static boolean isActivityDestroy(Activity activity) {
        // The null test comes first so isFinishing is never called on a null activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 应用外部文件目录下的子目录（不创建），与 APIContext.getRootPath 指向同一位置
     */
    public static File getAppFileDir(Context context, String sub) {
        // The directory is not created here; callers such as LocalLogUtil call mkdirs themselves
        // before writing.
        return new File(context.getExternalFilesDir(null), sub);
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Queries the context's own package name, so this reports the version of the app the
            // SDK runs inside.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup yields "" instead of an exception.
            return "";
        }
    }

    /**
     * 设备编码：系统已不向应用提供 IMEI，以 ANDROID_ID 代替
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        // ANDROID_ID is not a hardware identifier; on recent Android versions it differs per app
        // signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 手机内部存储可用空间（字节）
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so large volumes do not overflow, for example 1,000,000 blocks ×
        // 4096 bytes = 4,096,000,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    /**
     * "HH:mm:ss" 转为总秒数，例如 "01:02:05" 为 "3725"
     */
    public static String transFromTime(String time) {
        // Each field multiplies the running total by 60, so "05:30" gives "330" and a bare "45"
        // gives "45"; a non-numeric field throws NumberFormatException.
        String[] parts = time.split(":");
        long seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return String.valueOf(seconds);
    }

    /**
     * from 之后第一个未通过质检的条款，没有则返回 -1
     */
    public static int nextNotPassTalkIndex(int from, List<NewLocalWordEntity> list) {
        // Scanning starts after from, so from itself is never returned and passing -1 scans the
        // whole list.
        for (int i = from + 1; i < list.size(); i++) {
            // A null check result counts as not passed, because the comparison is written as
            // "Y".equals(...).
            if (!"Y".equals(list.get(i).getPointAiCheckResult())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 第一个未阅读的文件，全部已读返回 -1
     */
    public static int firstNotPassFileIndex(List<NewLocalWordEntity.FileOnScreenData> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!"Y".equals(list.get(i).getCheckResult())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 已阅读文件的编号，以逗号分隔，没有则为 ""
     */
    public static String getPassedFileId(List<NewLocalWordEntity.FileOnScreenData> list) {
        StringBuilder ids = new StringBuilder();
        for (NewLocalWordEntity.FileOnScreenData data : list) {
            if ("Y".equals(data.getCheckResult())) {
                // The comma goes only between ids, so passed files "a" and "c" give "a,c".
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(data.getFileId());
            }
        }
        return ids.toString();
    }

    /**
     * 校验录制的视频：小于 1M 视为失败
     */
    public static void checkVideo(String path, CheckVideoListener listener) {
        // File.length returns 0 for a missing file, so a missing video also fails; exactly
        // 1,048,576 bytes passes.
        if (new File(path).length() < MIN_VIDEO_SIZE) {
            listener.onVideoFail();
        } else {
            listener.onVideoSuccess();
        }
    }

    /**
     * 删除文件；若是目录，则删除其中的全部内容，目录本身保留
     */
    public static void deleteDirWihtFile(File file) {
        // Depth first: each child is emptied before it is deleted, and listFiles returning null
        // (an I/O error) simply skips the directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirWihtFile(child);
                    // For a plain-file child the recursive call has already deleted it, so this
                    // second delete only matters for subdirectories.
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 将目录压缩为 zip，条目路径相对于该目录
     */
    public static void zip(String zipPath, File srcDir) throws Exception {
        // Closing the stream in try-with-resources writes the archive's central directory; an
        // existing file at zipPath is overwritten.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            zipDir(out, srcDir, "");
        }
    }

    private static void zipDir(ZipOutputStream out, File dir, String prefix) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, which adds nothing to the
        // archive.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                // Directories get no entry of their own, only their files do, so an empty
                // directory is left out; srcDir/a/b.txt becomes "a/b.txt".
                zipDir(out, file, name + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.closeEntry();
        }
    }

    /**
     * 话术实体转为录制页面使用的话术节点列表
     */
    public static List<NewLocalWordEntity> convertNewLocalWord(Context context, NewContractTalkListEntity entity) {
        ArrayList<NewLocalWordEntity> list = new ArrayList<>();
        // The result is never null: if any level of the entity is missing, the list is empty. Its
        // elements are the entity's own objects, not copies.
        if (entity != null && entity.getData() != null && entity.getData().getTalkList() != null) {
            list.addAll(entity.getData().getTalkList());
        }
        return list;
    }

    /**
     * 嵌入模式（resource 为 "0"）下以广播通知宿主：登录已失效
     */
    public static void sendTokenExpired(Context context) {
        // The action is the package name plus a suffix, e.g. "com.example.host.TOKEN_EXPIRED", so
        // the host must register a receiver for exactly that action.
        context.sendBroadcast(new Intent(context.getPackageName() + ".TOKEN_EXPIRED"));
    }

    /**
     * 广播通知宿主：该业务号的录制已完成
     */
    public static void sendRecordFinish(Context context, String busiNo) {
        // The business number travels in the "busiNo" extra, the same key sendUploadSuccess uses.
        context.sendBroadcast(new Intent(context.getPackageName() + ".RECORD_FINISH").putExtra("busiNo", busiNo));
    }

    /**
     * 广播通知宿主：该业务号的视频已上传
     */
    public static void sendUploadSuccess(Context context, String busiNo) {
        context.sendBroadcast(new Intent(context.getPackageName() + ".UPLOAD_SUCCESS").putExtra("busiNo", busiNo));
    }
}
