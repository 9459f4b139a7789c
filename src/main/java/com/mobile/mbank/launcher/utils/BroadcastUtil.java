/*
 * Sends the login-success notification as an in-process broadcast through LocalBroadcastManager.
 * Only receivers registered with that manager in this app receive it.
 */
package com.mobile.mbank.launcher.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 本地广播
 */
public class BroadcastUtil {
    public static final String ACTION_LOGIN_SUCCESS = "NEBULANOTIFY_loginSuccess";

    /**
     * 通知H5页面登录状态已变化（页面收到后重新取用户信息），与登录成功时发给H5的广播相同
     */
    public void sendLoginSuccess(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN_SUCCESS);
        // The action is also stored under the "name" extra, so a receiver can read it from either
        // place.
        intent.putExtra("name", ACTION_LOGIN_SUCCESS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
