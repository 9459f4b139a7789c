/*
 * Stores and reads one string, the cached parameter info, in a private SharedPreferences file.
 * Both methods use the same file and key, so a read returns the last value written.
 */
package com.mobile.mbank.launcher.utils;

import android.content.Context;

/**
 * 本地缓存（SharedPreferences）：登录用的参数信息（Uif10001 的 body JSON）
 */
public class CacheManager {
    private static final String SP_NAME = "launcher_cache";
    private static final String KEY_PARAM_INFO = "paramInfo";

    /**
     * 未缓存时返回 ""
     */
    public static String getParamInfoSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_PARAM_INFO, "");
    }

    public static void setParamInfoSP(String paramInfo, Context context) {
        // `commit()` writes synchronously and returns a success flag, which is not checked here.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PARAM_INFO, paramInfo).commit();
    }
}
