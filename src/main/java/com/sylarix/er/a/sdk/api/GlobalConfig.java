/*
 * Carries the SDK configuration as public fields that also have matching getters and setters. The
 * fields cover a debug flag, the server, socket, H5 and image addresses, a connection timeout, a
 * log level and two further strings. Callers can read each value directly or through its accessor.
 */
package com.sylarix.er.a.sdk.api;

import com.sylarix.er.a.sdk.base.ProguardEntity;

/**
 * @Description: 配置实体类
 */
public class GlobalConfig extends ProguardEntity {
    //是否为测试环境:true代表测试,false代表非测试
    public boolean debug;
    //服务器地址
    public String rootUrl;
    //长连接地址
    public String socketUrl;
    //H5缓存地址
    public String h5Url;
    //图片存储地址
    public String imageUrl;
    //超时时间
    public int connectTimeout;

    /**
     * testid and iflyApikey are stored and returned exactly as given; nothing in this class checks
     * or formats them.
     */
    public String testid;

    public String iflyApikey;


  //日志输出等级
    public String logLevel;

    /**
     * Every accessor below reads or writes its field directly with no validation, so a null
     * address or a zero or negative timeout is kept as is.
     */
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public String getIflyApikey() {
        return iflyApikey;
    }

    public void setIflyApikey(String iflyApikey) {
        this.iflyApikey = iflyApikey;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
}
