/*
 * Starts login from any entry point and records which quick-login methods are enabled.
 * `loginEvent` logs the entry first. It returns early when the app already marks the user as
 * logged in and `force` is false. Otherwise it asks MainActivity to post GC02011 when AppCache
 * reports a session, or opens the third-party login page. The three `setLocalCache` methods store
 * one boolean per method in the private `login_type` preferences.
 */
package com.mobile.mbank.launcher.utils;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;

/**
 * 登录入口，以及本地保存的各登录方式（人脸、指纹、手势）是否开通
 */
public class LoginUtil {
    private static final String TAG = "LoginUtil";
    private static final String SP_LOGIN_TYPE = "login_type";
    private final Context context;

    private LoginUtil(Context context) {
        // Keeps the application context when one exists, so the helper does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 登录页从调用方的 Application 打开
     */
    public static LoginUtil getInstance(Context context) {
        // A new helper is created on every call; instances share nothing.
        return new LoginUtil(context);
    }

    public void loginEvent(boolean force, int entry) {
        // `fromService` defaults to false.
        loginEvent(force, entry, false);
    }

    /**
     * 走登录流程，与"我的"页登录入口相同：已有登录会话时经 GC02011 查询登录方式并进入相应的快捷登录，
     * 否则打开第三方登录页。已登录且 force 为false时不做任何事。
     *
     * @param force       已登录时是否仍走登录流程
     * @param entry       发起登录的入口编号，记入日志
     * @param fromService 是否由服务入口发起，记入日志
     */
    public void loginEvent(boolean force, int entry, boolean fromService) {
        LoggerFactory.getTraceLogger().info(TAG, "loginEvent entry=" + entry + " fromService=" + fromService);
        // Two separate checks are involved: `ApplicationBase.checkLoginStatus` decides whether to
        // go on at all, and `UserUtil.checkLogin` below picks the path.
        if (!force && ApplicationBase.checkLoginStatus) {
            return;
        }
        if (UserUtil.getInstance().checkLogin()) {
            MainActivity.notifyPostGC02011();
        } else {
            ThirdLoginActivityZW.actionStart(context);
        }
    }

    public static void setLocalCacheFaceStatus(boolean open, Context context) {
        putLoginType("face", open, context);
    }

    public static void setLocalCacheFingerStatus(boolean open, Context context) {
        putLoginType("finger", open, context);
    }

    public static void setLocalCacheGestureStatus(boolean open, Context context) {
        putLoginType("gesture", open, context);
    }

    /**
     * Keys are face, finger and gesture; `commit()` writes synchronously before returning.
     */
    private static void putLoginType(String type, boolean open, Context context) {
        context.getSharedPreferences(SP_LOGIN_TYPE, Context.MODE_PRIVATE).edit().putBoolean(type, open).commit();
    }
}
