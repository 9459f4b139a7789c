/*
 * Sets up TestActivity in a fixed order. onCreate installs this instance's notifier and registers
 * on it, restores the previous notifier and then calls setContentView. The setContentView override
 * fires onViewChanged, which attaches the two click handlers and then calls init.
 */
package com.mobile.mbank.launcher.activity;

import android.os.Bundle;
import android.view.View;

import com.mobile.mbank.launcher.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of TestActivity that sets its layout, wires the @Click handlers to their views by R.id
 * and then runs the @AfterViews method. Start this class, not TestActivity.
 */
public final class TestActivity_ extends TestActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier in place before is restored after super.onCreate, so later objects do not
        // register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers the override below, which triggers the binding; there are no extras to read
        // first.
        setContentView(R.layout.activity_h5_test_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        View view_h5_test_weitong = hasViews.internalFindViewById(R.id.h5_test_weitong);
        View view_test_pdf = hasViews.internalFindViewById(R.id.test_pdf);
        // A view missing from the layout gets no listener and causes no error.
        if (view_h5_test_weitong!= null) {
            view_h5_test_weitong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TestActivity_.this.weitongKeyboardPage();
                }

            });
        }
        if (view_test_pdf!= null) {
            view_test_pdf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TestActivity_.this.testPDF();
                }

            });
        }
        // Last, so init() finds the layout in place.
        init();
    }

}
