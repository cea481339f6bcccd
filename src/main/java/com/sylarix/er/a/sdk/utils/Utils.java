/*
 * Declares two empty callback interfaces that have no methods of their own.
 */
package com.sylarix.er.a.sdk.utils;

/**
 * PopUtils 弹窗所用的回调类型
 */
public class Utils {

    public interface onClick {
    }

    public interface onClickUri {
    }
}
