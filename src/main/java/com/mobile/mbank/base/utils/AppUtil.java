/*
 * Checks the active network connection, and shows an optional toast when the device is offline.
 */
package com.mobile.mbank.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppUtil {

    /**
     * 网络是否可用；不可用且 showTip 为 true 时提示用户
     */
    public static boolean isNetAvailable(Context context, boolean showTip) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showTip) {
            // The application context keeps the posted toast from holding the caller, and posting
            // lets this run from a worker thread.
            final Context appContext = context.getApplicationContext();
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return available;
    }
}
