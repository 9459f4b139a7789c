// Stand-in for the mPaaS H5 container's H5ActivityResultManager: keeps the OnH5ActivityResult listeners and forwards page results to them.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class H5ActivityResultManager {

    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> listeners = new ArrayList<OnH5ActivityResult>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(OnH5ActivityResult listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(OnH5ActivityResult listener) {
        listeners.remove(listener);
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        List<OnH5ActivityResult> copy;
        synchronized (this) {
            copy = new ArrayList<OnH5ActivityResult>(listeners);
        }
        for (OnH5ActivityResult listener : copy) {
            listener.onGetResult(requestCode, resultCode, data);
        }
    }
}
