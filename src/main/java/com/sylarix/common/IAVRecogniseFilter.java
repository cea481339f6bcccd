package com.sylarix.common;

import com.sylarix.filter.FilterType;

/**
 * AVRecogniseFilter
 */
public interface IAVRecogniseFilter {
    /**
     * 过滤器类型
     * @return FilterType
     */
    FilterType filterType();

    /**
     * 是否生效
     */
    boolean isEnabled();

    /**
     * 开始识别
     */
    void startListening();

    /**
     * Ends recognition begun by startListening. Resources are freed separately by release.
     */
    void stopListening();

    /**
     * 送入数据帧
     */
    void writeBuffer(BufferInfo bufferInfo);

    /**
     * 识别结果回调
     * @param callBack
     */
    void onResultCallback(ResultCallBack callBack);

    /**
     * 设置媒体源
     * @param source
     */
    void setMediaSource(IAVMediaSource source);

    /**
     * 释放资源
     */
    void release();
}
