/*
 * Static entry point an app calls into. initConfig must run first: it saves the asset manager and
 * the external files root, copies a cascade XML asset into the "model" subdirectory, copies the
 * GlobalConfig values into public static fields and reports through the given callback. The page
 * methods store token and session time in the shared static fields, check through checkNull that
 * root URL, token and session time are non-empty, and start an activity. Results that come later
 * reach the caller through cacheCallback, which sendCallback delivers once via the static Handler;
 * seton reports to uploadPageCallBack. Helpers write, prune and read log files.
 */
package com.sylarix.er.a.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.sylarix.APIContext;
import com.sylarix.er.a.sdk.api.APIResultBean;
import com.sylarix.er.a.sdk.api.APIResultCallBack;
import com.sylarix.er.a.sdk.api.DetailParam;
import com.sylarix.er.a.sdk.api.GlobalConfig;
import com.sylarix.er.a.sdk.api.RecordParam;
import com.sylarix.er.a.sdk.business.home.TempActivity;
import com.sylarix.er.a.sdk.business.home.detail.DetailActivity;
import com.sylarix.er.a.sdk.business.home.detail.Entity.NewContractTalkListEntity;
import com.sylarix.er.a.sdk.business.home.lookup.LookUpActivity;
import com.sylarix.er.a.sdk.business.home.myInfo.uploadlogs.UploadLogsActivity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.NewLocalRecord;
import com.sylarix.er.a.sdk.business.home.record.remoterecord.RemoteShareActivity;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.FileUtil;
import com.sylarix.er.a.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ClassName: APIInterface 提供给 App 使用的入口
 */
public class APIInterface {
    private static String TAG = "APIInterface";
    //启动录制等页面的 requestCode
    public static int REQUEST_Code = 1000;
    //模型文件目录
    private static final String SAMPLE_DIR = "model";
    //判断是否是测试模式
    public static boolean mDebug = false;
    public static String mBusinum;
    /**
     * Set by initConfig and read by copyAssetsFile, so it is null until initConfig has run.
     */
    private static AssetManager assets;
    public static String mTestid="";
    /**
     * Empty until initConfig; both initConfig and checkNull treat an empty value as missing.
     */
    public static String mRootUrl = "";
    public static String mSocketUrl = "";//socket地址
    public static String mH5Url = "";
    public static String mImageUrl = "";
    /**
     * Token and session time are overwritten by every page-launch method, so the values from the
     * latest call are the ones in force.
     */
    public static String mToken = "";
    public static String mSessionTime = "";
    /**
     * Default of 60 holds only until initConfig copies the configured value.
     */
    public static int mConnectTimeout = 60;
    public static String mIflyApikey = "";
    public static String mLoglevel;
    private static Context mContext;
    /**
     * Absolute path of the copied cascade file; stays null if the copy throws.
     */
    private static String cvModelFileName;
    /**
     * One-shot result callback, set by startRecordTask, showUploadPage, showTestPage and
     * showUploadingPage. A later launch replaces a pending one. It is cleared after delivery or by
     * destroy.
     */
    private static APIResultCallBack cacheCallback;
    /**
     * Set only by showUploadPage and read by seton; it is never cleared.
     */
    private static APIResultCallBack uploadPageCallBack;
    public static final String SDK_VERSION = "1.0.0";
    /**
     * rootPath and mRootPath hold the same string, ending in "/".
     */
    private static String rootPath;
    public static String mRootPath;
    /**
     * Incremented on each launch that takes the non-LC branch of startRecordTask.
     */
    public static int count = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, and
     * that thread runs the callbacks. Only what == 0 is handled.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (cacheCallback != null) {
                    APIResultBean resultBean = (APIResultBean) msg.obj;
                    cacheCallback.onCallback(resultBean);
                    // Clearing makes delivery one-shot: a second sendCallback before a new launch
                    // finds null and the result is dropped.
                    cacheCallback = null;
                }
            }
        }
    };

    /**
     * 内部方法，供部分 API 回调使用
     *
     * @param errorCode
     * @param errorMsg
     */
    public static void sendCallback(String errorCode, String errorMsg) {
        // Only the error code and message are set; the bean carries no data.
        APIResultBean resultBean = new APIResultBean();
        resultBean.setErrCode(errorCode);
        resultBean.setErrMessage(errorMsg);

        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = resultBean;
        // Posting rather than calling directly means the callback runs later on the handler's
        // thread, even when sendCallback is called from another thread.
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化参数配置（调试模式、服务器地址、socket地址、H5地址、连接超时、讯飞APIkey）
     *
     * @param globalConfig
     * @param context
     */
    public static void initConfig(GlobalConfig globalConfig, Context context, APIResultCallBack resultCallBack) {

        // The asset manager and rootPath must be stored before copyAssetsFile runs, because it
        // reads both statics.
        APIInterface.assets = context.getAssets();
        APIInterface.rootPath = context.getExternalFilesDir(null).getPath() + "/";
        // The local rootPath shadows the field and holds the same string.
        String rootPath = context.getExternalFilesDir(null).getPath() + "/";
        File rp = new File(rootPath);
        // mkdir creates only the last path level.
        if (!rp.exists()) {
            rp.mkdir();
        }
        mRootPath = rootPath;
        // Logger is initialised before the first log call.
        Logger.init(context, globalConfig.getLogLevel());
        Logger.i(TAG, "initConfig...");

        try {
            // A copy failure is only printed; initialisation goes on and cvModelFileName stays
            // null.
            cvModelFileName = copyAssetsFile("haarcascade_profileface.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }

        mDebug = globalConfig.isDebug();
        mTestid=globalConfig.getTestid();
        // mRootUrl is assigned inside the log call's argument, so the field is set here even
        // though the line reads as logging.
        Log.e("00000000mRootUrl",mRootUrl=globalConfig.getRootUrl());
        mSocketUrl = globalConfig.getSocketUrl();
        mH5Url = globalConfig.getH5Url();
        mImageUrl = globalConfig.getImageUrl();
        mConnectTimeout = globalConfig.getConnectTimeout();
        mIflyApikey = globalConfig.getIflyApikey();
        mLoglevel = globalConfig.getLogLevel();

        APIContext.initialise(context, rootPath);

        APIResultBean apiResultBean = new APIResultBean();

        // 校验服务器地址
        if (!TextUtils.equals("", mRootUrl)) {
            apiResultBean.setErrCode("OK");
            apiResultBean.setData("测试：初始化成功。");
            resultCallBack.onCallback(apiResultBean);
        } else {
            apiResultBean.setErrCode("InitError");
            apiResultBean.setErrMessage("抱歉，服务器地址参数为空。");
            resultCallBack.onCallback(apiResultBean);
        }
    }

    /**
     * ClassName: APIInterface
     * Function:  复制 assets 中的某个文件至模型目录
     *
     * @param destFile
     * @return java.lang.String
     */
    private static String copyAssetsFile(String destFile) throws IOException {
        // Example: with root "/x/files/" this yields "/x/files/model/haarcascade_profileface.xml".
        String outputFile = getRootPath(SAMPLE_DIR) + destFile;
        // getRootPath has already tried mkdir on this directory; mkdirs here also creates missing
        // parents.
        File dir = new File(getRootPath(SAMPLE_DIR));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.e("App", "getRootPath:>>>>>>>>>>off>>>>>>>>>> " + outputFile);
        FileUtil.copyFromAssets(assets, destFile, outputFile, false);
        Log.i(TAG,"文件复制成功："+outputFile);

        return outputFile;
    }

    /**
     * ClassName: APIInterface
     * Function:  获取根路径，并创建指定名称的对应文件夹
     *
     * @param sampleDir 子目录名称
     * @return java.lang.String
     */
    public static String getRootPath(String sampleDir) {
        // Example: rootPath "/x/files/" and "logs" create "/x/files/logs" and return
        // "/x/files/logs/". If the parent is missing, mkdir does not throw and the path is
        // returned anyway.
        File rp = new File(rootPath + sampleDir);
        if (!rp.exists()) {
            rp.mkdir();
        }
        return rootPath + sampleDir + "/";
    }

    /**
     * 显示上传任务页面
     *
     * @param sessionTime
     * @param token
     * @param context
     * @param resultCallBack
     */
    public static void showUploadPage(String sessionTime, String token, Context context, APIResultCallBack resultCallBack) {

        // Kept beyond this call so that seton can report to the same caller after the page is
        // open.
        uploadPageCallBack = resultCallBack;
        // Kept so that sendCallback (the page's back arrow) reports to this page's caller.
        cacheCallback = resultCallBack;

        APIResultBean apiResultBean = new APIResultBean();

        mToken = token;
        mSessionTime = sessionTime;

        // Token and session time are assigned before the check, so even a rejected call overwrites
        // the earlier values.
        if (!checkNull()) {
            apiResultBean.setErrCode("InitError");
            apiResultBean.setErrMessage("抱歉，初始化配置参数存在空值。");
            resultCallBack.onCallback(apiResultBean);
            return;
        }

        // Started with startActivity, not for result; "OK" is reported right after the launch, not
        // when the page closes.
        Intent intent = new Intent(context, LookUpActivity.class);
        context.startActivity(intent);

        apiResultBean.setErrCode("OK");
        apiResultBean.setData("显示上传任务成功。");
        resultCallBack.onCallback(apiResultBean);
    }

    /**
     * ClassName: APIInterface
     * Function:  启动事件的录制
     * 录制完成后的参数在 onActivityResult 中取并解析
     */
    public static void startRecordTask(RecordParam recordParam, Context context, APIResultCallBack resultCallBack) {

        // The context must be an Activity; any other type throws ClassCastException before
        // anything is stored.
        Activity thisActivity = (Activity) context;
        // Stored before validation. On a validation failure the callback is also called directly
        // and stays cached, so a later sendCallback can reach it again.
        cacheCallback = resultCallBack;

        APIResultBean apiResultBean = new APIResultBean();

        mToken = recordParam.getToken();
        mSessionTime = recordParam.getSessionTime();

        if (!checkNull()) {
            apiResultBean.setErrCode("InitError");
            apiResultBean.setErrMessage("抱歉，初始化配置参数存在空值。");
            resultCallBack.onCallback(apiResultBean);
            return;
        }

        // Both null and "" are rejected here, before parsing.
        if (recordParam.getReadContent() == null || TextUtils.equals("", recordParam.getReadContent())) {
            apiResultBean.setErrCode("InitError");
            apiResultBean.setErrMessage("抱歉，话术为空。");
            resultCallBack.onCallback(apiResultBean);
            return;
        }

        // Null only when Gson throws JsonSyntaxException.
        NewContractTalkListEntity mNewContractTalkListEntity = getTalkList(recordParam.getReadContent());
        if (mNewContractTalkListEntity == null) {
            apiResultBean.setErrCode("InitError");
            apiResultBean.setErrMessage("抱歉，话术格式有误。");
            resultCallBack.onCallback(apiResultBean);
            return;
        }

        // Only the exact string "LC" takes the local-record branch; any other mode type, null
        // included, takes the remote branch.
        if (TextUtils.equals("LC", recordParam.getModeType())){
            //判断是否为LC，要进入新录制页面
                Intent intent;
                intent = new Intent(context, NewLocalRecord.class);
                intent.putExtra("talkList", mNewContractTalkListEntity);
                intent.putExtra("speed",recordParam.getSpeed());//速度
                intent.putExtra("busiNo", recordParam.getBusiNo());//保单号
                intent.putExtra("recordType", recordParam.getBusiType());//业务类型
                intent.putExtra("subRecordType","NB");//子业务类型
                intent.putExtra("fromWhere",recordParam.getModeType());//模式类型
                intent.putExtra("trialFlag",recordParam.getWorkMode());//工作模式，test 为试单
                // In this branch a "test" work mode sends trial flag "2"; the remote branch sends
                // "1".
                if (TextUtils.equals("test",recordParam.getWorkMode())){
                    intent.putExtra("trialList","2");//是否是试单
                }else {
                    intent.putExtra("trialList","0");//是否是试单 0不是
                }

                // The speed is also written to the global Constant.ztSpeed before launch, so the
                // recording page can read it from there.
                Constant.ztSpeed = recordParam.getSpeed();
                thisActivity.startActivityForResult(intent,REQUEST_Code);//新录制页面录制
        }else {
            //判断是否为RC
            count = count+1;
                Intent intent = new Intent(context, RemoteShareActivity.class);
                // The remote page gets an empty talk list; only the record number is taken from
                // the parsed JSON.
                intent.putExtra("talkList", new NewContractTalkListEntity());
                intent.putExtra("recordNo", mNewContractTalkListEntity.getData().getRecordNo());//录制流水号
                intent.putExtra("isRecord", "0");//用前端语速
                intent.putExtra("speed",recordParam.getSpeed());//速度
                intent.putExtra("modeType",recordParam.getModeType());//模式类型
                intent.putExtra("contNo",recordParam.getBusiNo());//保单号
                intent.putExtra("recordType",recordParam.getBusiType());//业务类型
                intent.putExtra("subRecordType","NB");//子业务类型
                if (TextUtils.equals("test",recordParam.getWorkMode())){
                    intent.putExtra("trialList","1");//是否是试单 1是
                }else {
                    intent.putExtra("trialList","0");//是否是试单 0不是
                }
                Constant.ztSpeed = recordParam.getSpeed();
                thisActivity.startActivityForResult(intent,REQUEST_Code);//RC页面录制
        }
    }

    /**
     * 显示视频详情页面
     *
     * @param detailParam
     * @param context
     * @param resultCallBack
     */
    public static void showVideoDetailPage(DetailParam detailParam, Context context, APIResultCallBack resultCallBack) {

        // No callback is cached, so results from the detail page never go through cacheCallback.
        APIResultBean apiResultBean = new APIResultBean();

        mToken = detailParam.getToken();
        mSessionTime = detailParam.getSessionTime();

        if (!checkNull()) {
            apiResultBean.setErrCode("InitError");
            apiResultBean.setErrMessage("抱歉，初始化配置参数存在空值。");
            resultCallBack.onCallback(apiResultBean);
            return;
        }

        Intent intent = new Intent(context, DetailActivity.class);

        intent.putExtra("recordNo", detailParam.getRecordNo());

        // Additional requests open with "message" as the origin; all others with "waiting upload".
        if (detailParam.isAdditional()) {
            intent.putExtra("from", "message");
        } else {
            intent.putExtra("from", "waiting upload");
        }

        context.startActivity(intent);

        apiResultBean.setErrCode("OK");
        apiResultBean.setData("显示视频详情页成功。");
        resultCallBack.onCallback(apiResultBean);
    }

    /**
     * ClassName: APIInterface
     * Function:  获取 sdk 版本号
     *
     * @return java.lang.String
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * ClassName: APIInterface
     * Function:  获取 sdk 版本号等信息
     *
     * @return java.lang.String
     */
    public static String getSDKInfo() {
        // Four comma-joined fields; for example "1.0.0,3.3.5,true,xx/xxx/xxx/xx".
        StringBuilder info = new StringBuilder();
        info.append(SDK_VERSION);
        info.append(",");
        info.append("3.3.5");
        info.append(",");
        info.append("true");
        info.append(",");
        info.append("xx/xxx/xxx/xx");
        return info.toString();
    }

    /**
     * ClassName: APIInterface
     * Function:  退出时调用，回收资源
     */
    public static void destroy() {

        // Only the one-shot callback is dropped. Stored URLs, token and uploadPageCallBack remain
        // set.
        cacheCallback = null;
    }

    /**
     * 依据必要参数：访问地址、token、session，判断是否为空
     *
     * @return
     */
    private static boolean checkNull() {
        // Only an empty string fails. TextUtils.equals("", null) is false, so a null field passes
        // as present.
        if (TextUtils.equals("", mRootUrl)) {
            return false;
        }
        if (TextUtils.equals("", mToken)) {
            return false;
        }
        if (TextUtils.equals("", mSessionTime)) {
            return false;
        }
        return true;
    }

    /**
     * 判断使用发送过来的话术 通过json转
     *
     * @param readContent
     * @return 不是话术 JSON 时为 null
     */
    private static NewContractTalkListEntity getTalkList(String readContent) {

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        // This instance is replaced by the parse result.
        NewContractTalkListEntity mNewContractTalkListEntity = new NewContractTalkListEntity();
        try {
            // Parsed with a default Gson; fields absent from the JSON keep their defaults.
            mNewContractTalkListEntity = gson.fromJson(readContent, NewContractTalkListEntity.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        return mNewContractTalkListEntity;
    }

    public static void showTestPage(Context context, APIResultCallBack resultCallBack) {

        // No checkNull here and no immediate callback; the result comes only through sendCallback.
        cacheCallback = resultCallBack;

        Activity thisActivity = (Activity) context;
        Intent intent = new Intent(context, TempActivity.class);

          thisActivity.startActivityForResult(intent,REQUEST_Code);
    }

    //显示上传页面
    public static void showUploadingPage(String sessionTime, String token, Context context, APIResultCallBack resultCallBack) {
        // Like showTestPage, this neither validates nor reports at launch; token and session are
        // stored for the upload page.
        mToken = token;
        mSessionTime = sessionTime;
        cacheCallback = resultCallBack;
        Activity thisActivity = (Activity) context;
        Intent intent = new Intent(context, UploadLogsActivity.class);
        thisActivity.startActivityForResult(intent,REQUEST_Code);
    }
    public static void writeLog(String logLevel,String tag,String Msg) {
        // Matching ignores case; an unknown level writes nothing.
        if ("DEBUG".equalsIgnoreCase(logLevel)){
            Logger.d(tag, Msg);
        }
        if ("INFO".equalsIgnoreCase(logLevel)){
            Logger.i(tag, Msg);
        }
        if ("WARN".equalsIgnoreCase(logLevel)){
            Logger.w(tag, Msg);
        }

        if ("ERROR".equalsIgnoreCase(logLevel)){
            Logger.e(tag, Msg);
        }
    }
    public static void clearLogs(Context context,int days) {
        // Same external files root as initConfig, plus "logs/".
        String logPath = context.getExternalFilesDir(null).getPath() + "/logs/";
        File dir = new File(logPath);
        File files[] = dir.listFiles();
        // 日志目录不存在时无可清理
        if (files == null) return;
        // Files last written more than days days ago are deleted; with 0, every file but the one
        // being written.
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        // The 24L literal makes the product long, so 30 days gives 2,592,000,000 ms without int
        // overflow. Every entry in the directory is checked, and entries not listed as regular
        // files are checked too.
        for (int i=0;i<files.length;i++) {
            File f = files[i];
            // The file Logger is writing is kept.
            if (f.getAbsolutePath().equalsIgnoreCase(Logger.getLogfile())) continue;
            // A file exactly at the cutoff is deleted; a failed delete is ignored.
            if (f.lastModified() <= before) f.delete();
        }
    }
    /**
     * Reads the whole file as UTF-8 and appends "\n" after every line, the last one included. On
     * any exception it returns what was read so far, which is "" if opening failed.
     */
    public static String readLogs(String filePath) {
        String content = ""; //文件内容字符串
        try {
            InputStream inputStream = new FileInputStream(filePath);
            InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(isr);

            String line;
            while((line = bufferedReader.readLine()) != null) {
                content += line + "\n";
            }
            // The stream is closed only when reading finishes without an exception.
            inputStream.close();
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }
    /**
     * Sends "OK2" with the given JSON as data to the showUploadPage caller. It runs synchronously
     * on the calling thread and does nothing if showUploadPage was never called. The callback is
     * kept, so each call reports again.
     */
    public static void seton(String jsonStr) {
        APIResultBean apiResultBean = new APIResultBean();
        apiResultBean.setErrCode("OK2");
        apiResultBean.setData(jsonStr);
        if (uploadPageCallBack != null) uploadPageCallBack.onCallback(apiResultBean);
    }
}
