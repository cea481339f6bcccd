/*
 * String helpers: a null-or-empty test, a fixed date-time format and splitting a comma-separated
 * list.
 */
package com.sylarix.er.a.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings such as " " are not empty.
        return str == null || str.length() == 0;
    }

    /**
     * 时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringTime3(Date date) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * 以逗号分隔的保单号拆成列表，空串得到空列表
     */
    public static ArrayList<String> makeShortStringList(String str) {
        ArrayList<String> list = new ArrayList<>();
        if (isEmpty(str)) {
            return list;
        }
        // Items are trimmed and blanks are skipped, so "a, ,b,," gives [a, b].
        for (String item : str.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
