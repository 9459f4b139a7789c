/*
 * Loads the url extra into a WebView. It shows the page title in the header and uses the WebView
 * history for back presses. The WebView is destroyed with the activity.
 */
package com.mobile.mbank.launcher.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.launcher.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页：在 WebView 中打开 "url" 所给的地址，页内链接留在本页，标题取网页标题
 */
@EActivity(R.layout.activity_web_view)
public class WebViewAct extends BaseActivity {

    @Extra("url")
    String url;

    @ViewById(R.id.wv_web)
    WebView webView;

    @ViewById(R.id.tv_web_title)
    TextView tvWebTitle;

    @AfterViews
    void init() {
        // Both settings are needed by pages that run scripts or use localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, following a link would hand it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvWebTitle.setText(title);
            }
        });
        // With no url, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Click(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the page only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so its resources are released while the activity
            // still exists.
            webView.destroy();
        }
        super.onDestroy();
    }
}
