// Stand-in for the mPaaS LongLinkSyncService: keeps the biz callbacks and hands each arriving message to its biz once, until it is reported received.
package com.alipay.mobile.rome.longlinkservice;

import android.content.Context;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LongLinkSyncService {

    private static final LongLinkSyncService INSTANCE = new LongLinkSyncService();

    private final Map<String, ISyncCallback> callbacks = new HashMap<String, ISyncCallback>();
    private final Set<String> received = new HashSet<String>();
    private Context context;
    private String userId;
    private boolean foreground;

    public static LongLinkSyncService getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void updateUserInfo(String userId, String sessionId) {
        this.userId = userId;
    }

    public synchronized void registerBiz(String biz, ISyncCallback callback) {
        callbacks.put(biz, callback);
    }

    public synchronized void unregisterBiz(String biz) {
        callbacks.remove(biz);
    }

    public synchronized void appToForeground() {
        foreground = true;
    }

    public synchronized void reportMsgReceived(SyncMessage message) {
        received.add(message.id);
    }

    /**
     * 通道送来一条消息:服务已初始化、处于前台、消息属于当前用户(userId 为空则不限)且未确认过时,
     * 交给该 biz 的回调。返回是否已交付。
     */
    public boolean deliverMessage(SyncMessage message) {
        ISyncCallback callback;
        synchronized (this) {
            if (context == null || !foreground || received.contains(message.id)) {
                return false;
            }
            if (message.userId != null && !message.userId.equals(userId)) {
                return false;
            }
            callback = callbacks.get(message.biz);
        }
        if (callback == null) {
            return false;
        }
        callback.onReceiveMessage(message);
        return true;
    }
}
