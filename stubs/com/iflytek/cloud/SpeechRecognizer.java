package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's MSC SDK (not served): the dictation engine, which stands for the
 * microphone and the cloud. With audio_source -1 it takes the audio written to it. Once audio
 * has come it answers, after the end point (vad_eos), with the customer's phrase that the run
 * supplies in the system property stub.phrase, in iFlytek's JSON result form. Without a phrase,
 * or without audio before the front end point (vad_bos), it gives iFlytek's no-speech error.
 * Events come on the main thread, as the SDK's do.
 */
public class SpeechRecognizer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;
    private volatile boolean mListening;
    private volatile boolean mHeard;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        mListener = listener;
        mListening = true;
        mHeard = false;
        mHandler.postDelayed(this::noSpeech, millis("vad_bos", 5000));
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return mListening;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (!mListening) {
            return ErrorCode.MSP_ERROR_NO_DATA;
        }
        String phrase = System.getProperty("stub.phrase", "");
        if (!mHeard && length > 0 && !phrase.isEmpty()) {
            mHeard = true;
            mHandler.post(() -> {
                mHandler.removeCallbacksAndMessages(null);
                mListener.onBeginOfSpeech();
                mHandler.postDelayed(() -> answer(phrase), millis("vad_eos", 2000));
            });
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        // Ends the audio; what was heard is still answered.
        if (!mHeard) {
            cancel();
        }
    }

    public void cancel() {
        mListening = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void noSpeech() {
        mListening = false;
        mListener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦."));
    }

    private void answer(String phrase) {
        mListening = false;
        mListener.onEndOfSpeech();
        mListener.onResult(new RecognizerResult(iatJson(phrase)), true);
    }

    /** {"sn":1,"ls":true,"ws":[{"cw":[{"w":"是"}]},{"cw":[{"w":"的"}]}]}: one word per character. */
    private static String iatJson(String phrase) {
        try {
            JSONArray ws = new JSONArray();
            for (int c : phrase.codePoints().toArray()) {
                JSONObject word = new JSONObject().put("w", new String(Character.toChars(c))).put("sc", 0);
                ws.put(new JSONObject().put("cw", new JSONArray().put(word)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private long millis(String key, long fallback) {
        try {
            return Long.parseLong(mParams.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
