// Stand-in for the mPaaS logging LogContext: keeps the user id and logs client events with it.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LogContext {

    private volatile String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void notifyClientEvent(String event, Object data) {
        Log.i("LogContext", "clientEvent " + event + " user=" + userId + " data=" + data);
    }
}
