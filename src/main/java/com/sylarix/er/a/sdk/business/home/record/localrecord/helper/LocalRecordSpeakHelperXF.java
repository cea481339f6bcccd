/*
 * Speaks text aloud through the iFlytek SpeechSynthesizer, with one shared instance per process. A
 * caller runs initialGoogleTts, whose init callback applies voice, speed, pitch and volume through
 * setParam, and then calls startSpeak. Text longer than perNum characters is spoken in pieces: the
 * onCompleted of each piece starts the next one, cut from originString at offset currentReadSize.
 * Progress reaches the caller as empty messages on the Handler given to setOnLocalSpeakListener: 0
 * when a piece begins, 1 after the last piece completes, and 2 on a synthesis error. release stops
 * and destroys the synthesizer.
 */
package com.sylarix.er.a.sdk.business.home.record.localrecord.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.sylarix.er.a.sdk.utils.StringUtil;
import com.sylarix.er.a.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：科大讯飞本地朗读
 */
public class LocalRecordSpeakHelperXF {
    private static final String TAG = "LocalRecordSpeakHelperX";
    private SpeechSynthesizer mTts;
    /**
     * Speed key from callers. setParam maps "9", "5" and "2" to engine speeds, so a new value
     * takes effect only if it is set before the init callback runs.
     */
    private String mSpeed = "2";
    //是否正在朗读
    private boolean isReading = false;
    private static LocalRecordSpeakHelperXF localRecordSpeakHelper;
    /**
     * Receives the progress codes 0, 1 and 2 from mTtsListener. It must be set before speaking,
     * because the listener sends to it directly.
     */
    private Handler mHandler;
    /**
     * Preprocessed text of the current session; every piece after the first is cut from it.
     */
    private String originString = "";
    /**
     * Offset in originString of the first character not yet handed to the synthesizer. It equals
     * the string's length once the last piece has been started.
     */
    private int currentReadSize = 0;
    /**
     * Largest number of characters passed to one startSpeaking call.
     */
    private int perNum = 1900;

    public interface LocalSpeakListener {
        void onSpeakStart(String id);

        void onSpeakDone(String id);

        void onSpeakError(String id);
    }

    /**
     * Lazily creates the single instance with the application context, so the instance does not
     * keep an Activity alive. Later calls return the same instance and do not use their argument.
     */
    public static LocalRecordSpeakHelperXF getInstance(Context context) {
        if (localRecordSpeakHelper == null) {
            synchronized (LocalRecordSpeakHelper.class) {
                if (localRecordSpeakHelper == null) {
                    localRecordSpeakHelper = new LocalRecordSpeakHelperXF(context.getApplicationContext());
                }
            }
        }
        return localRecordSpeakHelper;
    }

    private Context mContext;

    private LocalRecordSpeakHelperXF(Context context) {
        mContext = context;
    }

    /**
     * 朗读速度
     *
     * @param speed
     */
    public void setSpeed(String speed) {
        if (!StringUtil.isEmpty(speed)) {
            mSpeed = speed;
        }
    }

    public void setOnLocalSpeakListener(Handler handler) {
        mHandler = handler;
    }

    public void setIsReading(boolean isReading) {
        Log.d("qqq", "00000" + this.isReading);
        this.isReading = isReading;
    }

    public boolean isReading() {
        Log.d("qqq", "11111" + this.isReading);
        return isReading;
    }

    /**
     * 初始化
     */
    public void initialGoogleTts() {
        // Creation returns at once; parameters are applied later, in mTtsInitListener, and only
        // when init reports success.
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
    }

    /**
     * 初始化语音合成监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any code other than SUCCESS only shows a toast, so setParam never runs for this
            // synthesizer.
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.showShort(mContext, "初始化失败,错误码：" + code + " 请重新尝试");
            } else {
                // 初始化成功，设置合成参数
                setParam();
            }
        }
    };

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d("qweee", "begin:" + System.currentTimeMillis());
            // Sent at the start of every piece, so a long text produces one 0 message per piece.
            mHandler.sendEmptyMessage(0);
            isReading = true;

        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Example with 4000 characters: startSpeak speaks 0–1900 and sets currentReadSize to
            // 1900. Here 2100 remain, which is more than 1900, so 1900–3800 is spoken. Next time
            // 200 remain, so the rest is spoken and currentReadSize becomes 4000. The following
            // completion sends 1.
            if (error == null) {
                //分文本读完回调
                if (currentReadSize < originString.length()) {
                    //如果没有完成，再继续读
                    if (originString.length() - currentReadSize <= perNum) {
                        String tempString = originString.substring(currentReadSize);
                        int code = mTts.startSpeaking(tempString, mTtsListener);
                        if (code != ErrorCode.SUCCESS) {
                            ToastUtil.showShort(mContext, "语音合成失败,错误码: " + code);
                            mHandler.sendEmptyMessage(2);
                            isReading = false;
                        }
                        // Marks the whole text as handed over, so the next completion takes the
                        // finished branch.
                        currentReadSize = originString.length();
                    } else {
                        // More than perNum characters remain in this branch, so currentReadSize +
                        // perNum stays inside the string.
                        String tempString = originString.substring(currentReadSize, currentReadSize + perNum);
                        int code = mTts.startSpeaking(tempString, mTtsListener);
                        if (code != ErrorCode.SUCCESS) {
                            ToastUtil.showShort(mContext, "语音合成失败,错误码: " + code);
                            mHandler.sendEmptyMessage(2);
                            isReading = false;
                        }
                        currentReadSize += perNum;
                    }
                } else {
                    //发送播放完成消息
                    mHandler.sendEmptyMessage(1);
                    isReading = false;
                    Log.d("qweee", "wancheng:" + System.currentTimeMillis());
                }
            } else if (error != null) {
                // An error ends the session: message 2 is sent, isReading is cleared and no
                // further piece is started.
                Log.d(TAG, "onCompleted: error" + "---" + error.getErrorCode() + ":" + error.getErrorDescription());
                //发送错误消息
                mHandler.sendEmptyMessage(2);
                isReading = false;
                ToastUtil.showShort(mContext, "语音合成失败,错误码: " + error.getErrorCode() + ":" + error.getErrorDescription());
                Log.d("qweee", "error:" + System.currentTimeMillis());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d("qweee", "event:" + System.currentTimeMillis());
            if (20001 == eventType) {
                obj.getString("audio_url");
            }
        }
    };


    /**
     * 参数设置
     */
    private void setParam() {

        // Speed keys other than "9", "5" and "2" keep the default "60"; the default key "2" gives
        // "50".
        String realSpeed = "60";
        if ("9".equals(mSpeed)) {
            realSpeed = "70";
        } else if ("5".equals(mSpeed)) {
            realSpeed = "60";
        } else if ("2".equals(mSpeed)) {
            realSpeed = "50";
        }

        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        mTts.setParameter("engine_type", "cloud");

        //是否开启合成音频缓存区地址
        mTts.setParameter("tts_data_notify", "1");

        // 设置在线合成发音人
        mTts.setParameter("voice_name",
                "x2_yifei");
        // 设置合成语速
        mTts.setParameter("speed", realSpeed);
        //设置合成音调
        mTts.setParameter("pitch",
                "50");
        //设置合成音量
        mTts.setParameter("volume",
                "50");
    }

    /**
     * 开始播放
     *
     * @param content
     */
    public void startSpeak(String content) {
        // mTts is null until initialGoogleTts has run, and again after release.
        if (mTts == null) {
            ToastUtil.showShort(mContext, "播放对象为空");
            return;
        }
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showShort(mContext, "播放内容为空");
            return;
        }

        // Set before synthesis starts, so isReading reports true at once. currentReadSize is reset
        // so that a new call restarts from the beginning of the new text.
        isReading = true;
        currentReadSize = 0;

        // Full-width punctuation becomes ASCII, the full stop becomes a comma, and hyphens are
        // removed. Removing hyphens can shorten the text, so all piece offsets are taken from text,
        // not from content.
        String text = content.replaceAll("，", ",").replaceAll("。", ",").replaceAll("！", "!").replaceAll("？", "?").replaceAll("-", "").replaceAll("；", ";");
        //赋值，后续分段朗读与首段使用同一处理后的文本
        originString = text;
        Log.d("qweee", "startSpeak:" + System.currentTimeMillis());

        if (text.length() <= perNum) {
            int code = mTts.startSpeaking(text, mTtsListener);

            if (code != ErrorCode.SUCCESS) {
                ToastUtil.showShort(mContext, "语音合成失败,错误码: " + code);
                isReading = false;
            }

            // The whole text fits in one piece, so the first onCompleted finds nothing left and
            // sends 1.
            currentReadSize = text.length();
        } else {
            // currentReadSize is 0 here, so this takes the first perNum characters.
            String tempString = text.substring(currentReadSize, currentReadSize + perNum);
            int code = mTts.startSpeaking(tempString, mTtsListener);
            if (code != ErrorCode.SUCCESS) {
                ToastUtil.showShort(mContext, "语音合成失败,错误码: " + code);
                isReading = false;
            }
            currentReadSize += perNum;
        }

    }


    /**
     * Cuts text into pieces of up to 200 characters, with the last piece shorter; for example, 450
     * characters give 200, 200 and 50. Empty input gives an empty list, and null input throws.
     */
    public static List<String> splitContent(String content) {
        List<String> contentList = new ArrayList<>();
        //每200字截取字符串.
        int contentLength = 200;
        // contentLength shrinks only on the final step, when fewer than 200 characters remain; i
        // then passes the end and the loop stops.
        for (int i = 0; i < content.length(); i = i + contentLength) {
            String contentTemp;
            if (i + contentLength > content.length()) {
                contentLength = content.length() - i;
            }
            contentTemp = content.substring(i, i + contentLength);
            contentList.add(contentTemp);
        }
        return contentList;
    }

    /**
     * 销毁资源
     */
    public void release() {
        // stopSpeaking ends the piece in progress before the synthesizer is destroyed. A later
        // speak needs initialGoogleTts again.
        if (null != mTts) {
            // 退出时释放连接
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
        }
    }

}
