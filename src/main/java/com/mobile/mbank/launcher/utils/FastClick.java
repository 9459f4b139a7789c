/*
 * Debounces clicks by remembering when the last accepted click happened. Example: a click accepted
 * at 0 ms, then one at 600 ms returns false, and one at 1000 ms returns true and becomes the new
 * reference.
 */
package com.mobile.mbank.launcher.utils;

import android.os.SystemClock;

/**
 * 防止重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 时视为快速点击
 */
public class FastClick {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;
    /**
     * Lets the very first click through even when `elapsedRealtime` is still below 1000 ms, where
     * a `lastClickTime` of 0 would otherwise block it.
     */
    private boolean clicked;

    /**
     * 第一次点击总是有效；之后距上一次有效点击不足1秒的点击返回false，且不更新时间
     */
    public synchronized boolean isNotFastClick() {
        // `elapsedRealtime` is monotonic, so wall-clock changes cannot make a click look early or
        // late.
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        clicked = true;
        lastClickTime = now;
        return true;
    }
}
