package com.mobile.mbank.launcher.service;

import android.app.Activity;
import android.content.Context;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass of UpdateService that runs the @Background method on the AndroidAnnotations background
 * executor and the @UiThread methods on the main thread. Obtain it through getInstance_() so these
 * overrides take effect.
 */
public final class UpdateService_ extends UpdateService {

    private UpdateService_() {
    }

    /**
     * Each call gives a new bean, as for a default-scoped @EBean. The bean needs no context of its
     * own; the activity is passed to checkVersion.
     */
    public static UpdateService_ getInstance_(Context context) {
        return new UpdateService_();
    }

    @Override
    public void checkVersion(final Activity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("checkVersion", 0L, "") {

            @Override
            public void execute() {
                try {
                    UpdateService_.super.checkVersion(activity);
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
    void showCheckVersionDialog(final ClientUpgradeRes upgradeRes, final Activity activity) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UpdateService_.super.showCheckVersionDialog(upgradeRes, activity);
            }

        }, 0L);
    }

    @Override
    void showInstallApkDialog(final Context context, final ClientUpgradeRes upgradeRes) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UpdateService_.super.showInstallApkDialog(context, upgradeRes);
            }

        }, 0L);
    }

}
