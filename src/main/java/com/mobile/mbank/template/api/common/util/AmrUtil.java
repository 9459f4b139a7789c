/*
 * Turns an app id or URL into a parameter Bundle and opens it through the H5 service, on top of
 * the currently running micro app. Every public method ends in `startPage`, which does nothing
 * when the H5 service is unavailable.
 */
package com.mobile.mbank.template.api.common.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.mobile.mbank.base.utils.Tools;

/**
 * 经 H5Service 打开 H5 应用或网址
 */
public class AmrUtil {

    /**
     * 打开 H5 应用的首页
     */
    public static void openAmr(Context context, AmrEnum amr) {
        openAmr(context, amr.getAppId(), null);
    }

    /**
     * 打开 H5 应用中的页面，page 为应用内路径，空时打开首页
     */
    public static void openAmr(Context context, AmrEnum amr, String page) {
        openAmr(context, amr.getAppId(), page);
    }

    public static void openAmr(Context context, String appId, String page) {
        Bundle param = new Bundle();
        param.putString("appId", appId);
        // The url key is left out entirely, rather than set to empty, when `page` is null or
        // empty.
        if (!TextUtils.isEmpty(page)) {
            param.putString("url", page);
        }
        startPage(param);
    }

    /**
     * 在 H5 容器中打开网址
     */
    public static void openUrl(Context context, String url) {
        // A null or empty url returns without opening anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle param = new Bundle();
        param.putString("appId", "");
        param.putString("url", url);
        startPage(param);
    }

    private static void startPage(Bundle param) {
        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.setParams(param);
        // A null service makes the whole call a silent no-op, with no error reported to the
        // caller.
        H5Service h5Service = Tools.getH5Service();
        if (h5Service != null) {
            // `findTopRunningApp` gives the micro app that the page opens from.
            h5Service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), h5Bundle);
        }
    }
}
