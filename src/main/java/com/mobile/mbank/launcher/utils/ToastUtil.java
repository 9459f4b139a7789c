/*
 * Keeps one Toast at a time in a lazily created singleton. When called off the main thread,
 * `showToast` posts itself through a main-looper Handler. On the main thread it cancels the
 * previous toast and shows the new one. The `toast` field is only touched on the main thread, so
 * the cancel-then-replace step never races.
 */
package com.mobile.mbank.launcher.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具，持有应用级 Context；可在任意线程调用，显示总在主线程
 */
public class ToastUtil {
    private static ToastUtil instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    private ToastUtil(Context context) {
        // Keeps the application context so the static singleton does not keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    /**
     * 空消息不显示；新消息替换正在显示的
     */
    public void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The reposted call re-enters `showToast` on the main thread, where the looper
                    // check now passes.
                    showToast(message);
                }
            });
            return;
        }
        if (toast != null) {
            // Cancelling first stops rapid messages from queuing up behind one another.
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
