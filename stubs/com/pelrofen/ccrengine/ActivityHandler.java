// Stand-in for the bank-card engine's ActivityHandler: a main-thread Handler that delivers results
// from background work (the app key check) to the scan activity, if it still exists.
package com.pelrofen.ccrengine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelrofen.ccrengine.bigkey.ISBaseScanActivity;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
    public static final int MSG_APP_KEY_INIT = 1;

    private final WeakReference<ISBaseScanActivity> activityRef;

    public ActivityHandler(ISBaseScanActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        ISBaseScanActivity activity = activityRef.get();
        if (activity != null && msg.what == MSG_APP_KEY_INIT) {
            activity.onAppKeyInit(msg.arg1);
        }
    }
}
