package com.sylarix.filter;

import android.os.Handler;
import android.os.Looper;

import com.sylarix.common.IAVMediaSource;
import com.sylarix.common.IAVRecogniseFilter;
import com.sylarix.common.ResultBean;
import com.sylarix.common.ResultCallBack;

/**
 * Base of the recognise filters. A filter is enabled from startListening until stopListening,
 * and asks its media source for data meanwhile. Each request gets one result, on the main thread.
 */
public abstract class AVRecogniseFilter implements IAVRecogniseFilter {
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    protected final AVRecogniseManager _manager;
    protected FilterType _filterType;
    protected volatile boolean _isEnabled = false;
    protected ResultCallBack _resultCallback;
    protected IAVMediaSource _mediaSource;

    public AVRecogniseFilter(AVRecogniseManager manager) {
        _manager = manager;
    }

    @Override
    public FilterType filterType() {
        return _filterType;
    }

    @Override
    public boolean isEnabled() {
        return _isEnabled;
    }

    @Override
    public void startListening() {
        _isEnabled = true;
        if (_mediaSource != null) {
            _mediaSource.startfilter(_filterType);
        }
    }

    @Override
    public void stopListening() {
        _isEnabled = false;
        if (_mediaSource != null) {
            _mediaSource.stopfilter();
        }
    }

    @Override
    public void onResultCallback(ResultCallBack callBack) {
        _resultCallback = callBack;
    }

    @Override
    public void setMediaSource(IAVMediaSource source) {
        _mediaSource = source;
    }

    @Override
    public void release() {
        _isEnabled = false;
        _resultCallback = null;
    }

    /**
     * Hands the result to the request's callback on the main thread; later results of the same
     * request find no callback.
     */
    protected void fireCallback(ResultBean result) {
        ResultCallBack callBack = _resultCallback;
        if (callBack == null) {
            return;
        }
        _resultCallback = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onCallback(result);
        } else {
            _mainHandler.post(() -> callBack.onCallback(result));
        }
    }
}
