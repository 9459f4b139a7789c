/*
 * Posts work to the main looper from any thread; even a runnable posted on the main thread runs
 * later, not inline.
 */
package com.mobile.mbank.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务交给主线程执行
 */
public class UIHandler {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
