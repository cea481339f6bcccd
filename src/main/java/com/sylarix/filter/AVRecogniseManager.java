package com.sylarix.filter;

import android.os.Handler;
import android.os.Looper;

import com.sylarix.common.BufferInfo;
import com.sylarix.common.IAVMediaSource;
import com.sylarix.common.IAVRecogniseFilter;
import com.sylarix.common.ResultCallBack;
import com.sylarix.filter.face.CvFaceRecognizer;
import com.sylarix.filter.idcard.BaiduIDCardRecognizer;
import com.sylarix.filter.ocr.BaiduOcrRecognizer;
import com.sylarix.filter.ocr.OutreachCardRecognizer;
import com.sylarix.filter.qrcode.ZxingQRRecognizer;
import com.sylarix.filter.speech.iflySpeechRecognizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one filter for each kind of recognition. A request sets the filter's callback and starts
 * it after the given delay (ms); the media source then hands its video frames and audio here, and
 * they go to the filters that are listening. An image filter takes one frame for each request.
 */
public class AVRecogniseManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<FilterType, IAVRecogniseFilter> mFilters = new EnumMap<>(FilterType.class);

    public AVRecogniseManager() {
        add(new iflySpeechRecognizer(this));
        add(new BaiduOcrRecognizer(this));
        add(new BaiduIDCardRecognizer(this));
        add(new OutreachCardRecognizer(this));
        add(new CvFaceRecognizer(this));
        add(new ZxingQRRecognizer(this));
    }

    private void add(IAVRecogniseFilter filter) {
        mFilters.put(filter.filterType(), filter);
    }

    public void setMediaSource(IAVMediaSource source) {
        for (IAVRecogniseFilter filter : mFilters.values()) {
            filter.setMediaSource(source);
        }
    }

    public void recognizeSpeech(ResultCallBack callBack, long delay) {
        recognize(FilterType.Speech, callBack, delay);
    }

    public void recognizeOcr(ResultCallBack callBack, long delay) {
        recognize(FilterType.OCR, callBack, delay);
    }

    public void recognizeIDCard(ResultCallBack callBack, long delay) {
        recognize(FilterType.IDCard, callBack, delay);
    }

    public void outreachCard(ResultCallBack callBack, long delay) {
        recognize(FilterType.OutreachCard, callBack, delay);
    }

    public void qrDecoder(ResultCallBack callBack, long delay) {
        recognize(FilterType.QRDecoder, callBack, delay);
    }

    public void recognizeFace(ResultCallBack callBack, long delay) {
        recognize(FilterType.Face, callBack, delay);
    }

    private void recognize(FilterType type, ResultCallBack callBack, long delay) {
        IAVRecogniseFilter filter = mFilters.get(type);
        filter.onResultCallback(callBack);
        mHandler.postDelayed(filter::startListening, delay);
    }

    /** Whether some filter still waits for data. */
    public boolean isListening() {
        for (IAVRecogniseFilter filter : mFilters.values()) {
            if (filter.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** A video frame from the media source, for the image filters that are listening. */
    public void writeVideo(BufferInfo frame) {
        for (IAVRecogniseFilter filter : mFilters.values()) {
            if (filter.filterType() != FilterType.Speech && filter.isEnabled()) {
                filter.stopListening();
                filter.writeBuffer(frame);
            }
        }
    }

    /** Microphone audio from the media source, for the speech filter while it listens. */
    public void writeAudio(BufferInfo audio) {
        IAVRecogniseFilter speech = mFilters.get(FilterType.Speech);
        if (speech.isEnabled()) {
            speech.writeBuffer(audio);
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        for (IAVRecogniseFilter filter : mFilters.values()) {
            filter.release();
        }
    }
}
