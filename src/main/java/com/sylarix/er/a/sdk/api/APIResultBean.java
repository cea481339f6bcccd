/*
 * Plain holder for the result returned to a caller: an error code, its message and a data string,
 * each with its own getter and setter.
 */
package com.sylarix.er.a.sdk.api;

/**
 * 回传给调用方的结果：errCode（OK、OK2、InitError、Canceled、SDKError）、errMessage 和 data
 */
public class APIResultBean {

    private String errCode;
    private String errMessage;
    private String data;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
