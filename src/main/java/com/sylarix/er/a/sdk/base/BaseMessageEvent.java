/*
 * Immutable long-connection message event: a type code and its data string, both set once by the
 * constructor.
 */
package com.sylarix.er.a.sdk.base;

/**
 * 长连接消息事件：type 1 为图片（data 为图片内容），type 2 为文件已阅读完成
 */
public class BaseMessageEvent {

    private final int type;
    private final String data;

    public BaseMessageEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
