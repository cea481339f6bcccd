package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek's MSC SDK (not served): the SDK's start with the application's
 * parameters (appid). The stand-in engines need nothing from it.
 */
public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
