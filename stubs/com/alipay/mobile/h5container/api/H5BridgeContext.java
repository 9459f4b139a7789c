// Stand-in for the mPaaS H5 container's H5BridgeContext: delivers a plug-in's answer to the page callback and keeps it.
package com.alipay.mobile.h5container.api;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5BridgeContext {

    private final WebView webView;
    private final String callbackId;
    private volatile JSONObject result;

    /** webView 或 callbackId 为空时只保留结果,不回调页面(如 Java 直接发出的事件)。 */
    public H5BridgeContext(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void sendBridgeResult(JSONObject data) {
        result = data;
        if (webView != null && callbackId != null) {
            final String script = "window.H5Bridge && H5Bridge._result(" + JSON.toJSONString(callbackId) + ","
                    + (data == null ? "null" : data.toJSONString()) + ")";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    public void sendError(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("error", code);
        error.put("errorMessage", message);
        sendBridgeResult(error);
    }

    /** 最近一次送回页面的结果(可为 null)。 */
    public JSONObject getResult() {
        return result;
    }
}
