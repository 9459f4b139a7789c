/*
 * Creation follows the same order as the other generated activities. onCreate swaps in this
 * instance's notifier, registers on it and reads the url extra, then runs super.onCreate and
 * restores the previous notifier. setContentView then fires onViewChanged, which binds the
 * WebView, the title and the back button, and calls init last.
 */
package com.mobile.mbank.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of WebViewAct that reads the "url" extra, sets the layout, binds the view fields and
 * the click handler by R.id, then runs the @AfterViews method. Start this class, not WebViewAct.
 */
public final class WebViewAct_ extends WebViewAct
    implements HasViews, OnViewChangedListener
{

    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the previous notifier so it can be put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_web_view);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no url key, url stays null and init loads nothing.
        if (extras_ != null && extras_.containsKey(URL_EXTRA)) {
            this.url = extras_.getString(URL_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound here, before init, because init configures the WebView directly.
        webView = ((WebView) hasViews.internalFindViewById(R.id.wv_web));
        tvWebTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_web_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Without a back view, no click handler is set and nothing fails.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebViewAct_.this.onBackClick();
                }

            });
        }
        // Called last so that init() sees every field bound and every click listener already set.
        init();
    }

}
