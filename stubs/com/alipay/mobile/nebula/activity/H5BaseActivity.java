// Stand-in for the mPaaS H5 container's H5BaseActivity: a page activity whose WebView loads the url and whose JS bridge sends JSAPI calls to the plug-ins.
package com.alipay.mobile.nebula.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;

public class H5BaseActivity extends Activity {

    /** 页面中的 JS 桥:H5Bridge.call(action, params, callback),结果由 H5Bridge._result 回调。 */
    private static final String BRIDGE_JS = "(function(){if(window.H5Bridge)return;var n=0,cbs={};"
            + "window.H5Bridge={call:function(a,p,cb){if(typeof p==='function'){cb=p;p={};}"
            + "var id='cb'+(++n);if(cb)cbs[id]=cb;H5BridgeNative.call(a,JSON.stringify(p||{}),id);},"
            + "_result:function(id,r){var f=cbs[id];delete cbs[id];if(f)f(r);}};"
            + "document.dispatchEvent(new Event('H5BridgeReady'));})();";

    private WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "H5BridgeNative");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(BRIDGE_JS, null);
            }
        });
        setContentView(webView);
        h5Service().openPage(this);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        h5Service().closePage(this);
        webView.destroy();
        super.onDestroy();
    }

    private static H5Service h5Service() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
    }

    private class Bridge {
        @JavascriptInterface
        public void call(final String action, final String paramsJson, final String callbackId) {
            // JS 桥在 WebView 的线程上被调用,插件在主线程处理
            mainHandler.post(new Runnable() {
                public void run() {
                    if (!isFinishing()) {
                        h5Service().sendEvent(H5BaseActivity.this, action,
                                TextUtils.isEmpty(paramsJson) ? null : JSON.parseObject(paramsJson), callbackId);
                    }
                }
            });
        }
    }
}
