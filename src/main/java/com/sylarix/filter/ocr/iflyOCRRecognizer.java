/*
 * Holds the settings of a web OCR service and builds the signed HTTP headers it expects. The
 * headers carry the app ID, the current time in seconds, the request parameters in Base64 and an
 * MD5 checksum over the key, the time and the parameters.
 */
package com.sylarix.filter.ocr;

import com.sylarix.common.BufferInfo;
import com.sylarix.filter.AVRecogniseFilter;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.utils.B64Utils;
import com.sylarix.utils.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class iflyOCRRecognizer extends AVRecogniseFilter {

    // 应用APPID
    private static final String APPID = "*****";
    // 接口密钥
    private static final String API_KEY = "*****";
    // 图片存储位置
    private static final String PIC_PATH = "E://ti.jpg";
    private static final String LOCATION = "false";//是否需要获取位置
    private static final String LANGUAGE = "cn|en";    //语种
    private static final String WEBOCR_URL = "http://webapi.xfyun.cn/v1/service/v1/ocr/general";

    public iflyOCRRecognizer(AVRecogniseManager manager) {
        super(manager);
    }

    @Override
    public void writeBuffer(BufferInfo data) {

    }
    /**
     * 组装http请求头
     */
    private static Map<String, String> buildHttpHeader() throws UnsupportedEncodingException {
        // The time is in whole seconds as a string: 12345678 ms becomes "12345".
        String curTime = System.currentTimeMillis() / 1000L + "";
        // With the constants above, this builds {"location":"false","language":"cn|en"}.
        String param = "{\"location\":\"" + LOCATION + "\",\"language\":\"" + LANGUAGE + "\"}";
        // UTF-8 is a charset every Java runtime must support, so the declared
        // UnsupportedEncodingException does not arise in practice.
        String paramBase64 = B64Utils.encode(param.getBytes("UTF-8"));
        // The key, the time and the Base64 parameters are joined with no separator before hashing.
        // The checksum therefore matches only the X-CurTime and X-Param sent in the same header
        // set.
        String checkSum = MD5Utils.encrypt(API_KEY + curTime + paramBase64);
        Map<String, String> header = new HashMap<String, String>();
        // The body is sent form-encoded; the parameters travel in the X-Param header, not in the
        // body.
        header.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        header.put("X-Param", paramBase64);
        header.put("X-CurTime", curTime);
        header.put("X-CheckSum", checkSum);
        header.put("X-Appid", APPID);
        return header;
    }
}
