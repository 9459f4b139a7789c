/*
 * Writes one trace-log line per event, built from the event id, the injected context's class name,
 * the cached cellphone and Tools.getTransTime().
 */
package com.mobile.mbank.base.utils;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mobile.mbank.base.data.AppCache;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 行为埋点。用 BehavorUtil_.getInstance_(context) 取得
 */
@EBean
public class BehavorUtil {
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";//登录成功

    @RootContext
    Context context;

    /**
     * 记录一次事件：事件号、发生的页面、当前手机号与时间
     */
    public void addEvent(String eventId) {
        // Without an injected context the page is logged as empty.
        String page = context != null ? context.getClass().getSimpleName() : "";
        // Read with persist on, so the value is found after a restart; if absent it prints as
        // null.
        String user = AppCache.getInstance().getCache("cellphone", true);
        LoggerFactory.getTraceLogger().info("Behavor", String.format("event=%s page=%s user=%s time=%s",
                eventId, page, user, Tools.getTransTime()));
    }
}
