package com.mobile.mbank.launcher.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场相关：判断是否装有应用市场，跳转到市场的应用详情页
 */
public class CheckAppVersionUts {
    private static final String MARKET_DETAILS = "market://details?id=";
    private static CheckAppVersionUts instance;

    public static synchronized CheckAppVersionUts get() {
        if (instance == null) {
            instance = new CheckAppVersionUts();
        }
        return instance;
    }

    /**
     * 有能打开本应用市场详情页的应用时返回true
     */
    public boolean checkMarketPkg(Context context) {
        Intent intent = marketIntent(context.getPackageName());
        // `queryIntentActivities` with flags 0 lists the matching activities; an empty list means
        // no market app can open the page.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 打开应用市场中 appPkg 的详情页
     */
    public void auto_go_to_app_store(Context context, String appPkg) {
        Intent intent = marketIntent(appPkg);
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Intent marketIntent(String appPkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + appPkg));
    }
}
