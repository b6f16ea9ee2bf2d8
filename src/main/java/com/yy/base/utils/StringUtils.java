/*
 * String helpers that tolerate null: two nulls count as equal and null never equals a non-null
 * string. format always uses Locale.US, so digits and separators do not follow the device locale.
 */
package com.yy.base.utils;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
