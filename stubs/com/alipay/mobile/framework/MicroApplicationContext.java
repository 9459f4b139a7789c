// Stand-in for the mPaaS framework's MicroApplicationContext: finds the host's services (made lazily, once) and those the app registers.
package com.alipay.mobile.framework;

import android.app.Activity;

import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobile.upgrade.service.mpaas.impl.MPaaSCheckVersionServiceImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {

    private final Map<String, Object> services = new HashMap<String, Object>();
    private WeakReference<Activity> topActivity = new WeakReference<Activity>(null);

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String interfaceName) {
        Object service = services.get(interfaceName);
        if (service == null) {
            service = createService(interfaceName);
            if (service != null) {
                services.put(interfaceName, service);
            }
        }
        return (T) service;
    }

    public synchronized void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    /** 当前最上层(最近创建或恢复)的 Activity,没有时为 null。 */
    public Activity findTopRunningApp() {
        // This stub returns the top Activity itself, whereas mPaaS's
        // MicroApplicationContext.findTopRunningApp returns the running MicroApplication, and the
        // top Activity is read there through getTopActivity.
        return topActivity.get();
    }

    void setTopActivity(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    void activityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<Activity>(null);
        }
    }

    private static Object createService(String name) {
        if (RpcService.class.getName().equals(name)) {
            return new RpcService();
        } else if (TaskScheduleService.class.getName().equals(name)) {
            return new TaskScheduleService();
        } else if (DownloadService.class.getName().equals(name)) {
            return new DownloadService();
        } else if (H5Service.class.getName().equals(name)) {
            return new H5Service();
        } else if (LongLinkSyncService.class.getName().equals(name)) {
            return LongLinkSyncService.getInstance();
        } else if (MPaaSCheckVersionService.class.getName().equals(name)) {
            return new MPaaSCheckVersionServiceImpl();
        }
        return null;
    }
}
