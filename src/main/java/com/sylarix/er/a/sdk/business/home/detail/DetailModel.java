package com.sylarix.er.a.sdk.business.home.detail;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.sylarix.er.a.sdk.base.BaseModel;
import com.sylarix.er.a.sdk.base.DealResponseInterface;
import com.sylarix.er.a.sdk.utils.CommonUtils;

import okhttp3.RequestBody;

import java.util.HashMap;

/**
 * Builds one request per backend call. Each method packs its arguments into a map, turns it into a
 * request body and hands it with the callback to netRequest.
 */
public class DetailModel extends BaseModel {

    public <T> void getRecordDetailsInfo(String recordNo, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("recordNo", recordNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getRecordDetailsInfo(requestBody), dealResponseInterface);
    }

    public <T> void onlineRerecord(String recordNo, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("recordNo", recordNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.onlineRerecord(requestBody), dealResponseInterface);
    }

    /**
     * Sent to getTalkListNewContract, not a rerecord-specific endpoint. modeType and trialFlag
     * always go out with the fixed values below, whatever the caller passes.
     */
    public <T> void getRerecordTalkListNewContract(String recordNo, String busiNo, String recordType, String subRecordType, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("recordNo", recordNo);
        map.put("busiNo", busiNo);
        map.put("recordType", recordType);
        map.put("subRecordType", subRecordType);
        map.put("modeType", "LC");
        map.put("trialFlag", "prod");

        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getTalkListNewContract(requestBody), dealResponseInterface);
    }

    public <T> void getRemoteVideoUrl(String recordNo, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("recordNo", recordNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getRemoteVideoUrl(requestBody), dealResponseInterface);
    }

    /**
     * Maps the caller's speed to the request "type": "9" gives "3", "5" gives "2" and "2" gives
     * "1". Any other speed leaves type empty, and a null speed throws in the switch. Device
     * system, model and version are sent with every call.
     */
    public <T> void getSpeed(String speed, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("system", "android");
        map.put("modelType", CommonUtils.getSystemModel());
        map.put("systemVersion", CommonUtils.getSystemVersion());
        String type = "";

        switch (speed) {
            case "9":
                type = "3";
                break;
            case "5":
                type = "2";
                break;
            case "2":
                type = "1";
                break;
        }
        map.put("type", type);
        // p2 is "0" when the default TTS engine is com.iflytek.speechcloud, otherwise "1". It is
        // known once the engine has initialised, so getSpeechVersion sends the request then.
        getSpeechVersion(mContext.get(), map, dealResponseInterface);
    }

    /**
     * ret is a one-element array so the anonymous listener can write the result; "1" is kept
     * unless init succeeds. Each call holds its own engine in textToSpeech, so a second call
     * before the first engine has answered leaves the first one alone.
     */
    public <T> void getSpeechVersion(Context context, HashMap<String, Object> map, DealResponseInterface<T> dealResponseInterface) {
        final String[] ret = {"1"};
        final TextToSpeech[] textToSpeech = {null};
        textToSpeech[0] = new TextToSpeech(context,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            if ("com.iflytek.speechcloud".equals(textToSpeech[0].getDefaultEngine())) {
                                ret[0] = "0";
                            } else {
                                ret[0] = "1";
                            }
                        }
                        // Stops and shuts the engine down once init has answered, whether or not it
                        // succeeded, then drops the reference. An engine that fails while it is
                        // being built answers before it is held, and has no service to release.
                        if (textToSpeech[0] != null) {
                            textToSpeech[0].stop();
                            textToSpeech[0].shutdown();
                            textToSpeech[0] = null;
                        }
                        map.put("p2", ret[0]);
                        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
                        netRequest(mApiService.getSpeed(requestBody), dealResponseInterface);
                    }
                });
    }

    public <T> void getModeTypeData(String busiNo, DealResponseInterface<T> dealResponseInterface) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("busiNo", busiNo);
        RequestBody requestBody = CommonUtils.convertMapToRequestBody(map);
        netRequest(mApiService.getModeTypeData(requestBody), dealResponseInterface);
    }
}
