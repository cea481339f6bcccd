/*
 * Holds process-wide static state: the application Context, a root storage path, a TRTCCloud
 * instance and string-valued recording settings. initialise has to run first, because it stores
 * the Context that getContext and the OCR token setup read. It also falls back to a created folder
 * when no root path is given and starts the speech and crash-reporting SDKs. The TRTCCloud object
 * is only stored by initTrtcCloud and returned by getTrtcCloud.
 */
package com.sylarix;

import android.content.Context;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.iflytek.cloud.SpeechUtility;
import com.sylarix.utils.CommonUtils;
import com.sylarix.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.trtc.TRTCCloud;

import java.io.File;

public class APIContext {
  private static final String TAG = "APIContext";
  private static Context _context;
  private static String _rootPath;
  private static TRTCCloud mTrtcCloud;

  public static void initialise(Context context, String rootPath) {
    _context = context;
    _rootPath = rootPath;
    if (StringUtils.isEmpty(_rootPath))
      _rootPath = CommonUtils.createFolder(context);

    // Runs only after _context is assigned, since it reads the context through getContext().
    initAccessTokenWithLicense();
    SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APP_ID");
    CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true);
  }

  public static void initTrtcCloud(TRTCCloud trtcCloud) {
    mTrtcCloud = trtcCloud;
  }

  public static TRTCCloud getTrtcCloud() {
    return mTrtcCloud;
  }

  private static void initAccessTokenWithLicense() {
    // The listener only logs whether a token arrived or the error message; nothing is stored.
    OnResultListener<AccessToken> listener = new OnResultListener<AccessToken>() {
      @Override
      public void onResult(AccessToken result) {
        String tokenSting = result.getAccessToken();
        Log.e(TAG, "initAccessTokenWithLicense result :==========================================================" + (tokenSting != null ? "token received" : "no token"));
      }

      @Override
      public void onError(OCRError error) {
        Log.e(TAG, "initAccessTokenWithLicense result :==========================================================" + error.getMessage());
      }
    };
    OCR.getInstance(getContext()).initAccessToken(listener, getContext().getApplicationContext());
  }

  public static void finitialise() {
  }

  public static Context getContext() {
    return _context;
  }

  /**
   * Creates the folder if it is missing, ignoring whether mkdirs succeeds. folderName is appended
   * to _rootPath with no separator, and a trailing slash is added, so "/data/app/" and "video"
   * give "/data/app/video/".
   */
  public static String getRootPath(String folderName) {
    File videoRootfolder = new File(_rootPath + folderName);
    if (!videoRootfolder.exists())
      videoRootfolder.mkdirs();
    return _rootPath + folderName + "/";
  }

  /**
   * Recording settings kept as strings; they start empty, and the four flag fields become "false"
   * only once resetRecordValue runs.
   */
  public static String useColorFormat = "";
  public static String supportColorFormat = "";//手机支持的编码格式
  public static String preViewW = "";
  public static String preViewH = "";
  public static String onlyRecordScreen = "";
  public static String isAudioAdd = "";
  public static String isVideoCameraAdd = "";
  public static String isVideoScreenAdd = "";

  /**
   * Clears the format and preview size values to empty and sets the four flag fields to "false".
   */
  public static void resetRecordValue() {
    useColorFormat = "";
    supportColorFormat = "";//手机支持的编码格式
    preViewW = "";
    preViewH = "";
    onlyRecordScreen = "false";
    isAudioAdd = "false";
    isVideoCameraAdd = "false";
    isVideoScreenAdd = "false";
  }
}
