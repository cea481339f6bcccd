/*
 * Exposes a video recording SDK to uni-app JavaScript as a module. Each JS-facing method reads
 * fields from the JSON options and passes them to a static APIInterface call along with the
 * module's context. The APIResultBean that comes back is turned into a JSON object with errCode,
 * errMessage and data for the JS callback. initConfig hands the SDK a GlobalConfig, and the page
 * and record calls pass no configuration of their own. showUploadPage keeps its callback in a
 * field and may answer many times, while the others answer through the callback they were given.
 * Methods marked uiThread = false run off the UI thread, and getSDKVersion, getLogFile and readLog
 * return their values to JS directly.
 */
package com.sylarix.easyrecsdk;

import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileIOUtils;
import com.sylarix.er.a.sdk.APIInterface;
import com.sylarix.er.a.sdk.api.APIResultBean;
import com.sylarix.er.a.sdk.api.APIResultCallBack;
import com.sylarix.er.a.sdk.api.DetailParam;
import com.sylarix.er.a.sdk.api.GlobalConfig;
import com.sylarix.er.a.sdk.api.RecordParam;
import com.sylarix.er.a.sdk.utils.Logger;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;

/**
 * Methods annotated with UniJSMethod are callable from JS. mUniSDKInstance, inherited from
 * UniModule, supplies the Android context passed to the SDK and toast calls.
 */
public class EasyRecSDK extends UniModule {
    /**
     * Holds the callback of the last showUploadPage call, which its results reach.
     */
    UniJSCallback uploadPageCallback;

    private static final String TAG = "EasyRecSDK";

    /**
     * 初始化sdk配置
     *
     * @param options  {
     *                 "rootUrl":"",
     *                 "connectTimeout":0,
     *                 "android":{"ifly":{"apikey":""}},
     *                 "imageUrl":"",
     *                 "h5Url":"",
     *                 "socketUrl":""
     *                 }
     * @param callback {
     *                 "errCode":"",      // 错误码
     *                 "errMessage":"",   //错误原因
     *                 "data":""          // 返回数据
     *                 }
     */

    @UniJSMethod(uiThread = true)
    public void initConfig(JSONObject options, final UniJSCallback callback) {
        // Without a callback nothing happens at all: the options are not parsed and the SDK is not
        // configured.
        if (null != callback) {

            GlobalConfig globalConfig = new GlobalConfig();
            // A missing field aborts initialisation. With no connectTimeout, getInteger returns
            // null and unboxing it into int throws. With no android object, the chained
            // getJSONObject call throws. Both cases land in the catch below.
            try {
                // Logs at error level even when parsing succeeds. A missing rootUrl prints as the
                // text null rather than throwing here.
                Log.e("rootUrlrootUrl", "" + options.getString("rootUrl"));
                String rootUrl = options.getString("rootUrl");
                int connectTimeout = options.getInteger("connectTimeout");
                String apikey = options.getJSONObject("android").getJSONObject("ifly").getString("apikey");
                String imageUrl = options.getString("imageUrl");
                String h5Url= options.getString("h5Url");
                String socketUrl= options.getString("socketUrl");
                globalConfig.setRootUrl(rootUrl);
                globalConfig.setConnectTimeout(connectTimeout);
                globalConfig.setIflyApikey(apikey);
                globalConfig.setImageUrl(imageUrl);
                globalConfig.setH5Url(h5Url);
                globalConfig.setSocketUrl(socketUrl);
            } catch (Exception e) {
                e.printStackTrace();
                // The user sees a short toast, and JS receives errCode InitError with an
                // errMessage but no data key.
                ToastUtil.showShort(mUniSDKInstance.getContext(), "Json解析异常，无法初始化");
                JSONObject data = new JSONObject();
                data.put("errCode", "InitError");
                data.put("errMessage", "Json解析异常，无法初始化");
                callback.invoke(data);
                // 解析失败时不再用不完整的配置初始化
                return;
            }
            // Reached only after every field parsed. The SDK's reply is forwarded once, in the
            // shared errCode/errMessage/data shape.
            APIInterface.initConfig(globalConfig, mUniSDKInstance.getContext(), new APIResultCallBack() {
                @Override
                public void onCallback(APIResultBean apiResultBean) {
                    JSONObject data = new JSONObject();
                    data.put("errCode", apiResultBean.getErrCode());
                    data.put("errMessage", apiResultBean.getErrMessage());
                    data.put("data", apiResultBean.getData());
                    callback.invoke(data);
                }
            });
        }
    }

    /**
     * 显示进件界面
     *
     * @param options  {
     *                 "token":"",
     *                 "sessionTime":""
     *                 }
     * @param callback errCode为“OK2”时返回 {"registerSkip":""} 或 {"pattern":""}，
     *                 否则返回 {
     *                 "errCode":"",      // 错误码
     *                 "errMessage":"",   //错误原因
     *                 "data":""          //返回数据
     *                 }
     */
    @UniJSMethod(uiThread = true)
    public void showUploadPage(final JSONObject options, final UniJSCallback callback) {
        // With no callback the upload page is never opened.
        if (null != callback) {
            // Stored in the field because the listener below reads uploadPageCallback, not callback.
            uploadPageCallback = callback;
            String token = options.getString("token");
            String sessionTime = options.getString("sessionTime");
            // The SDK takes sessionTime before token, the reverse of the order in the options.
            APIInterface.showUploadPage(sessionTime, token, mUniSDKInstance.getContext(), new APIResultCallBack() {
                @Override
                public void onCallback(APIResultBean apiResultBean) {
                    Log.d(TAG, "onCallback: " + apiResultBean.getErrCode() + apiResultBean.getData());
                    // An OK2 reply is reduced to a single key. Data equal to the string true
                    // becomes registerSkip, and any other data becomes pattern, so data abc gives
                    // {pattern: abc}. Every other errCode is passed through in full.
                    if (apiResultBean.getErrCode().equals("OK2")) {
                        if (apiResultBean.getData().equals("true")) {
                            JSONObject data = new JSONObject();
                            data.put("registerSkip", apiResultBean.getData());
                            // invokeAndKeepAlive keeps the JS callback usable, so the page can
                            // report several results. Because the listener reads the field at
                            // reply time, a later showUploadPage call redirects replies from
                            // earlier pages to its own callback.
                            uploadPageCallback.invokeAndKeepAlive(data);
                            Log.d(TAG, "invokeAndKeepAlive: " + data);
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("pattern", apiResultBean.getData());
                            uploadPageCallback.invokeAndKeepAlive(data);
                        }
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("errCode", apiResultBean.getErrCode());
                        data.put("errMessage", apiResultBean.getErrMessage());
                        data.put("data", apiResultBean.getData());
                        uploadPageCallback.invokeAndKeepAlive(data);
                    }
                }
            });
        }
    }

    /**
     * @param options {
     *                 "isAdditional":"",  // 是否追加轨迹
     *                 "token":"",         // token
     *                 "sessionTime":"",   // 单据流水号
     *                 "recordNo":""       // 要追加的轨迹码
     *                 }
     *
     * @param callback {
     *                 "errCode":"",      // 错误码
     *                 "errMessage":"",   // 错误信息
     *                 "data":""
     *                 }
     */
    @UniJSMethod(uiThread = true)
    public void showVideoDetailPage(final JSONObject options, final UniJSCallback callback) {


        if (null != callback) {

            // Missing keys come back as null and are handed to DetailParam as null. Only
            // isAdditional has a default.
            String token = options.getString("token");
            String sessionTime = options.getString("sessionTime");
            String recordNo = options.getString("recordNo");
            // A missing or empty isAdditional counts as false.
            boolean isAdditional = options.getBooleanValue("isAdditional");

            DetailParam detailParam = new DetailParam();
            detailParam.setToken(token);
            detailParam.setSessionTime(sessionTime);
            detailParam.setRecordNo(recordNo);
            detailParam.setIsAdditional(isAdditional);

            // Replies use invoke, which uni-app treats as a one-time callback, unlike the
            // keep-alive calls of the upload page.
            APIInterface.showVideoDetailPage(detailParam, mUniSDKInstance.getContext(), new APIResultCallBack() {
                @Override
                public void onCallback(APIResultBean apiResultBean) {
                    Log.d(TAG, "onCallback: " + apiResultBean.getErrCode() + apiResultBean.getData());
                    JSONObject resdata = new JSONObject();
                    resdata.put("errCode", apiResultBean.getErrCode());
                    resdata.put("errMessage", apiResultBean.getErrMessage());
                    resdata.put("data", apiResultBean.getData());
                    callback.invoke(resdata);


                }
            });
        }
    }


    /**
     * 显示上传过程页面
     *
     * @param options  {
     *                 "token":"",
     *                 "sessionTime":"",   // 单据流水号
     *                 }
     * @param callback {"errCode":"",       // 错误码
     *                 "errMessage":"",     //错误原因
     *                 "data":""
     *                 }
     */
    @UniJSMethod(uiThread = true)
    public void showUploadingPage(JSONObject options, final UniJSCallback callback) {


        // As with showUploadPage, a null callback means the SDK is never called.
        if (null != callback) {
            String token = options.getString("token");
            String sessionTime = options.getString("sessionTime");
            APIInterface.showUploadingPage(sessionTime, token, mUniSDKInstance.getContext(), new APIResultCallBack() {
                @Override
                public void onCallback(APIResultBean apiResultBean) {

                    JSONObject data = new JSONObject();
                    data.put("errCode", apiResultBean.getErrCode());
                    data.put("errMessage", apiResultBean.getErrMessage());
                    data.put("data", apiResultBean.getData());
                    callback.invoke(data);
                }
            });
        }
    }

    /**
     * 显示测试界面
     */
    @UniJSMethod(uiThread = true)
    public void showTestPage(JSONObject options, final UniJSCallback callback) {
        // Every result is forwarded, when a callback is given, in the common errCode/errMessage/data
        // shape.
        APIInterface.showTestPage(mUniSDKInstance.getContext(), new APIResultCallBack() {
            @Override
            public void onCallback(APIResultBean apiResultBean) {
                JSONObject data = new JSONObject();
                data.put("errCode", apiResultBean.getErrCode());
                data.put("errMessage", apiResultBean.getErrMessage());
                data.put("data", apiResultBean.getData());
                // Unlike the upload pages, the SDK call above runs whether or not a callback
                // exists. Only the forwarding of the reply depends on it.
                if (null != callback) {
                    callback.invoke(data);
                }
            }
        });
    }


    /**
     * @param options  {
     *                 "token":"",
     *                 "sessionTime":"",
     *                 "busiNo":"",
     *                 "busiType":"",
     *                 "modeType":"",
     *                 "location":"",
     *                 "workMode":"",
     *                 "readContent":"",
     *                 "speechSpeedType":"",
     *                 "speed":""
     *                 }
     * @param callback {
     *                 "errCode":"",      // 错误码
     *                 "errMessage":"",   // 错误提示
     *                 "data":""
     *                 }
     */

    @UniJSMethod(uiThread = true)
    public void startRecordTask(JSONObject options, final UniJSCallback callback) {

        // The task starts even with no callback. Every option, speed included, is read as a
        // string, so a numeric speed of 1.5 arrives as "1.5" and missing keys stay null.
        String token = options.getString("token");
        String sessionTime = options.getString("sessionTime");
        String busiNo = options.getString("busiNo");
        String busiType = options.getString("busiType");
        String modeType = options.getString("modeType");
        String location = options.getString("location");
        String workMode = options.getString("workMode");
        String readContent = options.getString("readContent");
        String speechSpeedType = options.getString("speechSpeedType");
        String speed = options.getString("speed");
        RecordParam recordParam = new RecordParam();
        recordParam.setToken(token);
        recordParam.setSessionTime(sessionTime);
        recordParam.setBusiNo(busiNo);
        recordParam.setBusiType(busiType);
        recordParam.setModeType(modeType);
        recordParam.setLocation(location);
        recordParam.setWorkMode(workMode);
        recordParam.setReadContent(readContent);
        recordParam.setSpeechSpeedType(speechSpeedType);
        recordParam.setSpeed(speed);
        APIInterface.startRecordTask(recordParam, mUniSDKInstance.getContext(), new APIResultCallBack() {
            @Override
            public void onCallback(APIResultBean apiResultBean) {
                // Because the null check sits here, a task started without a callback still runs
                // and its result is discarded.
                if (null != callback) {
                    JSONObject res = new JSONObject();
                    res.put("errCode", apiResultBean.getErrCode());
                    res.put("errMessage", apiResultBean.getErrMessage());
                    res.put("data", apiResultBean.getData());
                    callback.invoke(res);
                }
            }
        });
    }

    /**
     * 获取录视频SDK的版本号
     */
    @UniJSMethod(uiThread = false)
    public String getSDKVersion() {
        // With uiThread false the version string is returned straight to the JS caller instead of
        // through a callback.
        return APIInterface.getSDKVersion();
    }


    /**
     * 获取日志文件地址
     *
     * @return 返回值为String类型的文本文件路径。
     */
    @UniJSMethod(uiThread = false)
    public String getLogFile(JSONObject options, final UniJSCallback callback) {
        // The options and callback are ignored. The path comes from Logger and is returned
        // directly.
        return Logger.getLogfile();
    }

    /**
     * 写Log到日志文件
     *
     * @param level 日志级别
     * @param tag   日志标签
     * @param msg   日志

     */
    @UniJSMethod(uiThread = false)
    public void writeLog(String level, String tag, String msg) {
        // Level, tag and message are forwarded unchanged, and APIInterface decides which values it
        // accepts.
        APIInterface.writeLog(level, tag, msg);
    }

    /**
     * @return 读取日志文件内容，返回值为String
     */
    @UniJSMethod(uiThread = false)
    public String readLog() {

        // Uses the same Logger path that getLogFile reports, then returns whatever text
        // APIInterface.readLogs gives for it.
        String filePath = Logger.getLogfile();
        return APIInterface.readLogs(filePath);
    }

    /**
     * 清除日志
     */
    @UniJSMethod(uiThread = false)
    public void clearLogs(JSONObject options, final UniJSCallback callback) {
        // Options and callback are ignored, so JS is not told when or whether clearing finished.
        APIInterface.clearLogs(mUniSDKInstance.getContext(), 0);
    }

    /**
     * 将入参存储到sd卡
     */
    private void saveToSdCard(String str) {
        // Builds a folder named 000 at the root of external storage, and mkdir creates just that
        // one level when it is absent.
        String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "000";
        File file = new File(dir_path);
        if (!file.exists()) {
            file.mkdir();
        }

        String filepath = dir_path + File.separator + "options.json";
        // Writes the string to options.json in that folder, the same path loadFromSdCard reads
        // back.
        FileIOUtils.writeFileFromString(filepath, str);
    }


    /**
     * Reads options.json from the folder saveToSdCard writes and parses it with fastjson. If the
     * file is absent, the read yields null and the parse returns null, so callers get null rather
     * than an exception.
     */
    public JSONObject loadFromSdCard() {
        String dir_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "000";
        String filepath = dir_path + File.separator + "options.json";
        String str = FileIOUtils.readFile2String(filepath);
        return JSON.parseObject(str);
    }
}
