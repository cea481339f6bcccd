package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's MSC SDK (not served): the speech synthesizer. It "speaks" a text over a
 * time that grows with its length and falls with the "speed" parameter (50: 200 ms a character),
 * reporting begin, progress and completion on the main thread, as the SDK does.
 */
public class SpeechSynthesizer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        int speed = 50;
        try {
            speed = Math.max(1, Integer.parseInt(mParams.get("speed")));
        } catch (NumberFormatException e) {
            // the engine's default speed
        }
        long perChar = 200L * 50 / speed;
        int length = text.length();
        mHandler.post(listener::onSpeakBegin);
        for (int percent = 10; percent <= 100; percent += 10) {
            int done = length * percent / 100;
            int p = percent;
            mHandler.postDelayed(() -> listener.onSpeakProgress(p, 0, done), done * perChar);
        }
        mHandler.postDelayed(() -> listener.onCompleted(null), length * perChar + 1);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
