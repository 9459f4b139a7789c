// Stand-in for the mPaaS framework's LauncherApplicationAgent: holds the host Application and its service context.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private volatile Application application;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** 宿主启动时交给代理的 Application;同时记录最上层的 Activity。 */
    public synchronized void attach(Application app) {
        if (app == null || app == application) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                microApplicationContext.setTopActivity(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                microApplicationContext.setTopActivity(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                microApplicationContext.activityDestroyed(activity);
            }
        });
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    /**
     * 宿主的 Application;未经 attach 交来时取当前进程的 Application。不持本对象的锁去取当前 Application,
     * 以免后台线程在此与正在创建 Application(其 onCreate 调 attach)的主线程互相等待。
     */
    public Application getApplicationContext() {
        Application current = ActivityThread.currentApplication();
        if (current != null && current != application) {
            attach(current);
        }
        return application;
    }

    public Context getBaseContext() {
        Application app = getApplicationContext();
        return app == null ? null : app.getBaseContext();
    }
}
