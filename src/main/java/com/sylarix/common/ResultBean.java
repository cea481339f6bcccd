/*
 * Carries the outcome of an operation: an int code from ResultCode, an optional message, a payload
 * and an exception, stamped with its creation time in milliseconds. The one-argument constructors
 * pick the code themselves: an Exception yields Error_Internal with no message, and any other
 * object yields RESULT_OK with that object as payload. Only isContinue can change after
 * construction.
 */
package com.sylarix.common;

import com.sylarix.utils.ConvertUtils;

public class ResultBean {
    private int code;
    private String message;
    private Object result;
    private long timestamp;
    private boolean isContinue = false;
    private Exception innerException;

    /**
     * @param code    错误编号
     * @param message 错误信息
     */
    public ResultBean(int code, String message) {
        timestamp = System.currentTimeMillis();
        this.code = code;
        this.message = message;
    }

    /**
     * @param code    错误编号
     * @param message 错误信息
     * @param result  错误携带的对象
     */
    public ResultBean(int code, String message, Object result) {
        timestamp = System.currentTimeMillis();
        this.code = code;
        this.message = message;
        this.result = result;
    }


    public ResultBean(Exception e) {
        timestamp = System.currentTimeMillis();
        this.code = ResultCode.Error_Internal;
        this.innerException = e;
    }

    public ResultBean(Object result) {
        this.result = result;
        timestamp = System.currentTimeMillis();
        this.code = ResultCode.RESULT_OK;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public Exception getInnerException() {
        return innerException;
    }

    public String getResultStr() {
        // Converts the payload through ConvertUtils, passing "" as the default.
        return ConvertUtils.toString(this.result, "");
    }

    public Object getResultInt() {
        // Returns the ConvertUtils int conversion with 0 as default, boxed as Object.
        return ConvertUtils.toInt32(this.result, 0);
    }
}
