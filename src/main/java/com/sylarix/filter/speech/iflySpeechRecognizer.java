/*
 * Streams externally captured audio into the iFlytek cloud speech recognizer and reports the
 * dictated text through the base filter's callback. startListening creates and configures a fresh
 * recognizer in setParams and starts a session; writeBuffer then pushes each audio buffer while
 * the filter is enabled and the recognizer is listening. Each result is merged by its sn field
 * into an ordered map, so every callback carries the whole text recognised so far. Errors are
 * reported and stop listening, and release cancels and destroys the recognizer.
 */
package com.sylarix.filter.speech;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sylarix.APIContext;
import com.sylarix.common.BufferInfo;
import com.sylarix.common.ResultBean;
import com.sylarix.filter.AVRecogniseFilter;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.provider.ifly.iflyJsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class iflySpeechRecognizer extends AVRecogniseFilter {
    private static final String TAG = "iflySpeechRecognizer";

    // 语音识别对象
    private SpeechRecognizer mIat;
    // 引擎类型
    private String _EngineType = "cloud";
    private String _SpeechPath = "/msc";
    private String _Audio_Format = "pcm";
    /**
     * Sent as vad_bos and vad_eos in setParams; the SDK takes these values as strings.
     */
    private String _BeginOfSpeech = "5000";
    private String _EndOfSpeech = "2000";

    public iflySpeechRecognizer(AVRecogniseManager avRecogniseManager) {
        super(avRecogniseManager);
        _filterType = com.sylarix.filter.FilterType.Speech;
    }

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Only a failed initialisation reaches the callback; success is just logged.
            if (code != ErrorCode.SUCCESS) {
                fireCallback(new ResultBean(code, "语音识别初始化失败！"));
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.e(TAG, "mRecognizerListener.onBeginOfSpeech: 开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.e(TAG, "mRecognizerListener.onEndOfSpeech: 结束说话或则语音的尾端点，不再接受语音输入!");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String recog = parseResult(results);
            Log.e(TAG, "----------------------------->>>onResult 识别结果为：" + recog);

            ResultBean _result = new ResultBean(recog);
            fireCallback(_result);
            // When the returned bean says not to continue, the callback is dropped and the session
            // is cancelled rather than stopped, so no final result is waited for.
            if (! _result.isContinue()) {
                _resultCallback = null;
                mIat.cancel();
            }
        }

        @Override
        public void onError(SpeechError error) {
            fireCallback(new ResultBean(error.getErrorCode(), "语音识别出错，信息为" + error.getErrorDescription()));
            // Besides stopping the SDK session, this clears the accumulated results.
            stopListening();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    //------------------------------------------------------------------------------
    // private methods
    /**
     * 参数设置
     */
    private void setParams() {
        mIat = SpeechRecognizer.createRecognizer(APIContext.getContext(), mInitListener);
        // 清空参数
        mIatResults.clear();
        // Clearing "params" removes earlier settings before each parameter below is applied to the
        // new recognizer.
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");

        //set vad time
        mIat.setParameter("vad_bos", _BeginOfSpeech);
        mIat.setParameter("vad_eos", _EndOfSpeech);

        // 设置标点符号
        mIat.setParameter("asr_ptt", "0");
        // 音频由外部写入
        mIat.setParameter("audio_source", "-1");
        // 设置音频格式
        mIat.setParameter("audio_format", _Audio_Format);
    }

    /**
     * 听写结果解析
     *
     * @param results
     */
    private String parseResult(RecognizerResult results) {
        String text = iflyJsonParser.parseIatResult(results.getResultString());

        // If the JSON fails to parse, sn stays null and all such results share one null-keyed
        // entry; a missing sn gives an empty key.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: results with sn 1 and 2 yield "text1text2"; a later result with sn 1 overwrites
        // the first entry only.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString().trim();
    }

    //------------------------------------------------------------------------------
    // public methods
    @Override
    public void startListening() {
        setParams();
        // A failed start is only logged; super.startListening still runs.
        int ret = mIat.startListening(mRecognizerListener);
        
        if (ret != ErrorCode.SUCCESS) {
            Log.e(TAG, "startListening: 识别语音失败,错误码：" + ret);
        }
        super.startListening();
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // Clearing here makes the next session's sn keys start from an empty map.
        mIatResults.clear();
        if (null != mIat) {
            mIat.stopListening();
        }
   }

    @Override
    public void release() {
        super.release();
        // 退出时释放连接
        if (null != mIat) {
            mIat.cancel();
            // Destroy follows cancel so that any running session ends before the recognizer is
            // freed.
            mIat.destroy();        
        }
        _resultCallback = null;
    }

    @Override
    public void writeBuffer(BufferInfo bufferInfo) {
        // Buffers that arrive while disabled or not listening are dropped; each accepted buffer is
        // written whole from offset 0.
        if (_isEnabled && mIat.isListening()) {
            mIat.writeAudio(bufferInfo.data, 0, bufferInfo.data.length);
        }
    }
}
