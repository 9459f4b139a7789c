// Stand-in for the bank-card engine's AppKeyInitTask: checks the app key off the UI thread and
// reports the result to the scan activity through ActivityHandler. This engine stand-in accepts a
// non-blank key and refuses a missing or blank one.
package com.pelrofen.ccrengine;

import com.pelrofen.ccrengine.bigkey.ISBaseScanActivity;

public class AppKeyInitTask implements Runnable {
    private final ISBaseScanActivity activity;
    private final String appKey;

    public AppKeyInitTask(ISBaseScanActivity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        int code = appKey == null || appKey.trim().isEmpty() ? ISBaseScanActivity.CODE_APP_KEY_REFUSED : 0;
        new ActivityHandler(activity).obtainMessage(ActivityHandler.MSG_APP_KEY_INIT, code, 0).sendToTarget();
    }
}
