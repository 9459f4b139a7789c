/*
 * Reads the platform's status_bar_height dimension; getIdentifier returns 0 when that resource is
 * absent, which yields 0.
 */
package com.mobile.mbank.base.utils;

import android.content.Context;

public class WindowUtils {

    /**
     * 系统状态栏高度(px)，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
