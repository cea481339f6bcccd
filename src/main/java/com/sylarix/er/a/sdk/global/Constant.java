package com.sylarix.er.a.sdk.global;

/**
 * 全局变量
 */
public class Constant {
    /**
     * 来源：“0”为嵌入模式（不显示删除按钮，结束、上传、登录过期经 CommonUtils.send* 告知宿主），
     * 其余为独立模式。没有调用方设置它，默认“1”，与各 Model 的兜底值相同。
     */
    public static String resource = "1";
    /**
     * 播报语速，由录制参数或服务器下发
     */
    public static String ztSpeed;
}
