/*
 * Builds the request bodies for the remote share screen's four server calls and hands each to
 * netRequest, which reports to the given callback. Each method puts its parameters into a map,
 * converts it with CommonUtils.convertMapToRequestBody, and calls the matching mApiService method.
 * The speed request differs: getSpeed fills in the device and speed fields, then getSpeechVersion
 * starts a text-to-speech engine and sends the request only from that engine's init callback,
 * adding p2 from the default engine.
 */
package com.sylarix.er.a.sdk.business.home.record.remoterecord;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import okhttp3.RequestBody;

import java.util.HashMap;

public class RemoteShareModel extends BaseModel {
    public <T> void prepareRemoteRecord(String recordNo, String contNo, String modeType, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("recordNo", recordNo);
        // contNo is sent under the key busiNo.
        parameterMap.put("busiNo", contNo);
        parameterMap.put("modeType", modeType);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.prepareRemoteRecord(requestBody), dealResponseInterface);
    }

    public <T> void getCheckSign(String contNo, String recordNo, String roomId, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("recordNo", recordNo);
        parameterMap.put("contNo", contNo);
        // serviceType, osType and userType are fixed; only the record, contract and room ids and
        // the OS version change between calls.
        parameterMap.put("serviceType", "3");
        parameterMap.put("osType", "Android");
        parameterMap.put("userType", "agent");
        parameterMap.put("osVersion", CommonUtils.getSystemVersion());
        parameterMap.put("roomId", roomId);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getCheckSign(requestBody), dealResponseInterface);
    }

    public <T> void getTalkListNewContract(String recordNo, String busiNo, String recordType, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("recordNo", recordNo);
        parameterMap.put("busiNo", busiNo);
        // recordType and subRecordType are always sent as "NB"; this method's recordType argument
        // is sent as modeType instead.
        parameterMap.put("recordType", "NB");
        parameterMap.put("subRecordType", "NB");
        parameterMap.put("modeType", recordType);//RM 远程模式
        parameterMap.put("trialFlag", "prod");
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
        netRequest(mApiService.getTalkListNewContract(requestBody), dealResponseInterface);
    }

    /**
     * Each call holds its own engine, so a second call before the first engine has answered
     * leaves the first one alone. The speed request goes once the engine has answered.
     */
    public <T> void getSpeechVersion(Context mContext, HashMap<String, Object> parameterMap, DealResponseInterface<T> dealResponseInterface) {
        // Held in arrays so the init callback can write them.
        final String[] ret = {"1"};
        final TextToSpeech[] textToSpeech = {null};
        textToSpeech[0] = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // p2 becomes "0" only when init succeeds and the default engine is one particular
                // package; a failed init keeps "1".
                if (status == TextToSpeech.SUCCESS) {
                    String enginInfo = textToSpeech[0].getDefaultEngine();
                    if ("com.iflytek.speechcloud".equals(enginInfo)) {
                        ret[0] = "0";
                    } else {
                        ret[0] = "1";
                    }
                }
                // The engine is shut down whether it started or not; one that fails while it is
                // being built answers before it is held, and has no service to release.
                if (null != textToSpeech[0]) {
                    textToSpeech[0].stop();
                    textToSpeech[0].shutdown();
                    textToSpeech[0] = null;
                }
                // Writes p2 into the caller's map, which then becomes the request body, so the
                // request is sent from the init callback.
                parameterMap.put("p2", ret[0]);
                RequestBody requestBody = CommonUtils.convertMapToRequestBody(parameterMap);
                netRequest(mApiService.getSpeed(requestBody), dealResponseInterface);
            }
        });
    }

    public <T> void getSpeed(String speed, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("system", "android");
        parameterMap.put("modelType", CommonUtils.getSystemModel());
        parameterMap.put("systemVersion", CommonUtils.getSystemVersion());
        String typeString = "";
        // Maps the sheet speeds to server types: "9" to "3", "5" to "2", "2" to "1"; any other
        // value sends an empty type.
        switch (speed){
            case "9":
                typeString = "3";
                break;
            case "5":
                typeString = "2";
                break;
            case "2":
                typeString = "1";
                break;

        }
        parameterMap.put("type", typeString);
        // The request goes once the speech engine has answered, with p2 from it.
        getSpeechVersion(mContext.get(), parameterMap, dealResponseInterface);
    }
}
