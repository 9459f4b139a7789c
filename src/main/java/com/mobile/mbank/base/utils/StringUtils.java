/*
 * Null-tolerant blank check; trim also strips tabs and newlines.
 */
package com.mobile.mbank.base.utils;

public class StringUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean emptyString(String str) {
        return str == null || str.trim().length() == 0;
    }
}
