// Stand-in for the mPaaS upgrade API's UpdatePackageManager: where the APK of a version is kept.
package com.alipay.mobile.android.security.upgrade.service;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class UpdatePackageManager {

    private static final UpdatePackageManager INSTANCE = new UpdatePackageManager();

    public static UpdatePackageManager getInstance() {
        return INSTANCE;
    }

    /** 缓存目录 upgrade/ 下的 {包名}-{版本}.apk */
    public String getUpgradeApkFilePath(String version) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        File dir = new File(context.getCacheDir(), "upgrade");
        dir.mkdirs();
        return new File(dir, context.getPackageName() + "-" + version + ".apk").getAbsolutePath();
    }
}
