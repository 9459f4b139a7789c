/*
 * Adds view binding to LoginActivityZW. onCreate registers this activity on its own notifier while
 * the parent's onCreate runs, restores the previous notifier, then sets activity_login_zw.
 * setContentView fires the notifier, so onViewChanged looks up tvLoginAccount and the two
 * clickable views through internalFindViewById and calls init() last. Because the layout is set
 * only after super.onCreate returns, the parent's onCreate runs with tvLoginAccount still unbound.
 */
package com.mobile.mbank.launcher.activity.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of LoginActivityZW that sets its layout, binds its view fields and click handlers by
 * R.id, then runs the @AfterViews method. Start this class (or use intent()), not LoginActivityZW.
 */
public final class LoginActivityZW_ extends LoginActivityZW
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity joins it through init_ while onCreate has it installed,
     * and setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier for the span of init_ and the parent's onCreate, then puts the
        // previous one back so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after the restore; binding still works because setContentView notifies the
        // field notifier directly, whichever notifier is current.
        setContentView(R.layout.activity_login_zw);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call binds the fields and listeners again and runs init()
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller expecting the wrong widget type gets ClassCastException at its
        // own assignment, not here.
        return ((T) findViewById(id));
    }

    public static LoginActivityZW_.IntentBuilder_ intent(Context context) {
        return new LoginActivityZW_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvLoginAccount = ((TextView) hasViews.internalFindViewById(R.id.tv_login_account));
        View view_tv_login_password = hasViews.internalFindViewById(R.id.tv_login_password);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // A view missing from the layout gets no listener, instead of causing a
        // NullPointerException.
        if (view_tv_login_password!= null) {
            view_tv_login_password.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivityZW_.this.passwordLogin();
                }

            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivityZW_.this.onBackClick();
                }

            });
        }
        // Called last so that init() sees every field bound and every click listener already set.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivityZW_.IntentBuilder_>
    {

        /**
         * Targets LoginActivityZW_ so the bindings run when the intent is used; startForResult
         * also needs the context to be an Activity because it casts it.
         */
        public IntentBuilder_(Context context) {
            super(context, LoginActivityZW_.class);
        }

        /**
         * Its one caller, MainActivity, is an activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            return new PostActivityStarter(context);
        }

    }

}
