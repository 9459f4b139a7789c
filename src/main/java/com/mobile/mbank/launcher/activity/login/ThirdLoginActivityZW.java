/*
 * Runs a web login. onCreate builds the login address from getLoginUrl with the encoded callback
 * as redirect_uri, and every navigation is checked by onCallback. A callback carrying a token is
 * cut out and decoded, offered first to MainActivity.notifyThirdLoginToken and, only when that
 * returns false, sent through a new MainPresenter. The page then reports RESULT_OK and finishes.
 * Back steps through WebView history before leaving the page.
 */
package com.mobile.mbank.launcher.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.presenter.MainPresenter;
import com.mobile.mbank.launcher.utils.Tools;

/**
 * 统一身份认证登录：在 WebView 中打开认证登录页(地址为 meta-data third.login.url，测试可用同名系统属性改写)，
 * 登录成功后认证页跳到回调地址，地址上带 access_token；取出令牌交给 MainPresenter.sendToken(GC02006)完成登录，本页关闭。
 */
public class ThirdLoginActivityZW extends BaseActivity {
    private static final String TAG = "ThirdLoginActivityZW";
    /** 登录回调地址，认证页在其后加 ?access_token=... */
    static final String CALLBACK_URL = "https://uat.portal.example:8082/index.html#/loginCb";
    private static final String TOKEN_KEY = "access_token=";

    private WebView webView;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ThirdLoginActivityZW.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login_zw);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.wv_third_login);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the callback address; false lets
                // every other address load in place.
                return onCallback(url);
            }
        });
        // Uri.encode keeps the callback's reserved characters, its fragment part included, inside
        // the single redirect_uri value.
        webView.loadUrl(getLoginUrl() + "?redirect_uri=" + Uri.encode(CALLBACK_URL));
    }

    private String getLoginUrl() {
        // A system property of the same name wins; meta-data is read only when Tools.isEmpty
        // rejects the property.
        String url = System.getProperty("third.login.url");
        if (Tools.isEmpty(url)) {
            try {
                url = Tools.getMetaData(this, "third.login.url");
            } catch (Exception e) {
                Log.e(TAG, "third.login.url", e);
            }
        }
        return url;
    }

    /**
     * 回调地址(含 loginCb 与 access_token=)时取出令牌去登录并关闭本页，返回 true；其它地址照常在本页打开
     */
    boolean onCallback(String url) {
        int start = url.indexOf(TOKEN_KEY);
        // Both markers are required; indexOf searches the whole address, so the token key may
        // appear anywhere in it.
        if (!url.contains("loginCb") || start < 0) {
            return false;
        }
        // Example: for an address ending in loginCb?access_token=a%2Bb&state=x, this yields
        // a%2Bb&state=x, the '&' cut leaves a%2Bb, and Uri.decode gives a+b.
        String token = url.substring(start + TOKEN_KEY.length());
        int end = token.indexOf('&');
        if (end >= 0) {
            token = token.substring(0, end);
        }
        // If the callback fires again while the page is finishing, the token is not sent twice,
        // but true is still returned so the address does not load.
        if (!isFinishing()) {
            if (!MainActivity.notifyThirdLoginToken(Uri.decode(token))) {
                new MainPresenter(getApplicationContext()).sendToken(Uri.decode(token), "");
            }
            // Set before finish so a caller that started this page for a result receives
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView; the field must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
