package com.sylarix.utils;

/**
 * Lenient conversions of a result value, with a default for null or unconvertible input.
 */
public class ConvertUtils {
    public static String toString(Object o, String def) {
        return o == null ? def : String.valueOf(o);
    }

    public static int toInt32(Object o, int def) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? def : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
