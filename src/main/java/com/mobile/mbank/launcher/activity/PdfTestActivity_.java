/*
 * The activity's creation order is what makes the binding work. onCreate installs this instance's
 * notifier, registers itself on it and reads the extras before super.onCreate runs. After the
 * previous notifier is restored, setContentView fires notifyViewChanged. That leads to
 * onViewChanged, which binds the fields and listener and then calls init. The loadPdf and
 * showPages overrides wrap the superclass methods so they run on the background executor and the
 * main thread.
 */
package com.mobile.mbank.launcher.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PdfTestActivity that reads the "title" and "url" extras, sets the layout, binds the
 * view fields and the click handler by R.id, runs the @AfterViews method, and runs the @Background
 * method on the AndroidAnnotations background executor and the @UiThread method on the main
 * thread. Start this class, not PdfTestActivity.
 */
public final class PdfTestActivity_ extends PdfTestActivity
    implements HasViews, OnViewChangedListener
{

    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces. That notifier is put back after
        // super.onCreate, so only registrations made during this creation go to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras are in place before any superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The override below then notifies, which starts
        // the binding.
        setContentView(R.layout.activity_pdf_test);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves the field null, and init treats that the same as an empty
            // value.
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                this.url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of another type fails with ClassCastException at the assignment
        // that uses it.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvPdfTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_pdf_title));
        tvPdfTip = ((TextView) hasViews.internalFindViewById(R.id.tv_pdf_tip));
        llPdfPages = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pdf_pages));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // When the layout has no back button, the listener is skipped without an error.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PdfTestActivity_.this.onBackClick();
                }

            });
        }
        // Called last so that init() sees every field bound and every click listener already set.
        init();
    }

    @Override
    void loadPdf(final String url) {
        // A task with no id, no serial key and zero delay, so it starts as soon as the executor
        // runs it, off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PdfTestActivity_.super.loadPdf(url);
                } catch (final Throwable e) {
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    if (handler != null) {
                        handler.uncaughtException(Thread.currentThread(), e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    @Override
    void showPages(final List<Bitmap> pages) {
        // Posts to the main thread with no delay, which lets the background loadPdf call showPages
        // directly.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PdfTestActivity_.super.showPages(pages);
            }

        }, 0L);
    }

}
