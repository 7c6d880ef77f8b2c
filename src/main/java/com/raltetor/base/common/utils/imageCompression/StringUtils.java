package com.raltetor.base.common.utils.imageCompression;

/**
 * Text helpers for length limits that count a Chinese (non-ASCII) character as two.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static int getStringLen(String str) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /** The longest start of str whose getStringLen is at most limit. */
    public static String getLimitSubstring(String str, int limit) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 128 ? 1 : 2;
            if (len > limit) {
                return str.substring(0, i);
            }
        }
        return str;
    }
}
