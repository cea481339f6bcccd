/*
 * Singleton that reads text aloud through Android TextToSpeech and reports progress to a Handler.
 * initialGoogleTts must run first. It sets a Chinese locale and a speech rate taken from
 * Constant.ztSpeed, and it installs a progress listener. startSpeak queues the text as one
 * utterance or as chunks numbered from "0", and records the last id in lastUtteranceId. The
 * listener sends message 0 when id "0" starts, message 1 when lastUtteranceId is done, and message
 * 2 on any error. It also updates isReading, which callers read or override.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalRecordSpeakHelper {

    /**
     * Holds the application context rather than the caller's, so keeping the singleton does not
     * hold on to an activity.
     */
    private static LocalRecordSpeakHelper localRecordSpeakHelper;
    private Context mContext;

    private Handler mHandler;

    TextToSpeech textToSpeech = null;
    private String mSpeed = "2";
    private boolean isReading = false;
    /**
     * Id of the final utterance queued by startSpeak; only its completion counts as the end of the
     * reading.
     */
    private String lastUtteranceId = "0";

    private LocalRecordSpeakHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取该单例类
     */
    public static LocalRecordSpeakHelper getInstance(Context mContext) {
        if (localRecordSpeakHelper == null) {
            synchronized (LocalRecordSpeakHelper.class) {
                if (localRecordSpeakHelper == null) {
                    localRecordSpeakHelper = new LocalRecordSpeakHelper(mContext.getApplicationContext());
                }
            }
        }
        return localRecordSpeakHelper;
    }


    public void setSpeed(String speed) {
        if (!StringUtil.isEmpty(speed)) {
            mSpeed = speed;
        }
    }


    /**
     * Must be set before speech starts, because the progress listener calls the handler without a
     * null check.
     */
    public void setOnLocalSpeakListener(Handler handler) {
        this.mHandler = handler;
    }

    public void setIsReading(boolean reading) {
        Log.d("qqq", "00000" + isReading);
        isReading = reading;
    }

    public boolean isReading() {
        Log.d("qqq", "11111" + isReading);
        return isReading;
    }

    /**
     * Speech is only possible after onInit reports success. Until then, startSpeak's calls on
     * textToSpeech do nothing audible.
     */
    public void initialGoogleTts() {
        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.CHINA);
                    String enginInfo = textToSpeech.getDefaultEngine();
                    textToSpeech.setPitch(1);
                    Log.d("qaz", enginInfo);

                    //配置语速
                    float ztSpeed = (float) 2.0;
                    if (Constant.ztSpeed == null) {
                        ToastUtils.showLong("配置的语速为空，将使用默认语速。");
                    } else {
                        try {
                            ztSpeed = Float.parseFloat(Constant.ztSpeed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    textToSpeech.setSpeechRate(ztSpeed);

                    // 语言或国家不可用时提示
                    if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                        ToastUtil.showShort(mContext, "TTS暂时不支持这种语音的朗读！");
                    }
                }
            }
        });

        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Only id "0" signals the start, since every reading numbers its first utterance
                // "0".
                if ("0".equals(utteranceId)) {
                    mHandler.sendEmptyMessage(0);
                    isReading = true;
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (lastUtteranceId.equals(utteranceId)) {
                    mHandler.sendEmptyMessage(1);
                    isReading = false;
                    Log.d("qqq", "33333" + isReading);
                }
            }

            @Override
            public void onError(String utteranceId) {
                mHandler.sendEmptyMessage(2);
                isReading = false;
                Log.d("qqq", "444444" + isReading);
            }
        });
    }

    /**
     * Full-width Chinese punctuation is changed to ASCII first: the full-width comma and full stop
     * both become ",", and the marks ！？； become ! ? ;.
     */
    public void startSpeak(String content) {
        lastUtteranceId = "0";
        content = content.replaceAll("，", ",").replaceAll("。", ",").replaceAll("！", "!").replaceAll("？", "?").replaceAll("；", ";");
        List<String> readContentList = new ArrayList<String>();
        String start = "$" + "$";
        // Queuing happens only on API 21 and later, where speak accepts an utterance id. isReading
        // is still set true on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (content.contains(start)) {
                // "a$$b$$c" queues ids 0, 1 and 2 and sets lastUtteranceId to "2". A leading $$ yields
                // an empty first chunk; trailing ones are dropped by split.
                String[] split = content.split("\\$\\$");
                lastUtteranceId = (split.length - 1) + "";
                // Chunks use QUEUE_ADD, so they follow anything already queued. The
                // single-utterance path uses QUEUE_FLUSH and drops queued speech.
                for (int i = 0; i < split.length; i++) {
                    if (textToSpeech != null) {
                        int speak = textToSpeech.speak(split[i], TextToSpeech.QUEUE_ADD, null, i + "");
                    }
                }
            } else if (content.length() > 500) {
                // 650 characters give chunks of 200, 200, 200 and 50, so lastUtteranceId is "3".
                readContentList = splitContent(content);
                lastUtteranceId = (readContentList.size() - 1) + "";
                for (int i = 0; i < readContentList.size(); i++) {
                    if (textToSpeech != null) {
                        int speak = textToSpeech.speak(readContentList.get(i), TextToSpeech.QUEUE_ADD, null, i + "");
                    }
                }

            } else {
                // With lastUtteranceId "0", id "0" both starts and finishes the reading.
                if (textToSpeech != null) {
                    textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null, "0");
                }
            }
        }
        isReading = true;
    }

    /**
     * 分割段落
     */
    public static List<String> splitContent(String content) {
        int maxLength = 200;  //最长允许段落为200个字符
        List<String> readContentList = new ArrayList<String>();
        int currentLength = 0;
        while (currentLength < content.length()) {
            if (currentLength + maxLength > content.length()) {
                maxLength = content.length() - currentLength;
            }
            String contentTemp = content.substring(currentLength, currentLength + maxLength);
            currentLength += maxLength;
            readContentList.add(contentTemp);
        }
        return readContentList;
    }


    /**
     * After shutdown the engine is nulled, so initialGoogleTts must run again before speaking.
     * startSpeak's null checks skip speech until then.
     */
    public void release() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /**
     * Callback shape keyed by utterance id, matching the start, done and error events that the
     * progress listener handles.
     */
    public interface LocalSpeakListener {
        void onSpeakStart(String utteranceId);

        void onSpeakDone(String utteranceId);

        void onSpeakError(String utteranceId);
    }
}
