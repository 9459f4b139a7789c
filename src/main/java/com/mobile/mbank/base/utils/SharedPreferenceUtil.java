/*
 * Writes string values into the share_data preferences file.
 */
package com.mobile.mbank.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值的保存
 */
public class SharedPreferenceUtil {
    private static final String PREF_NAME = "share_data";
    private final SharedPreferences preferences;

    private SharedPreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        // Returns a new wrapper each call; Android hands back the same preferences object for the
        // same name, so all wrappers share data.
        return new SharedPreferenceUtil(context);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
