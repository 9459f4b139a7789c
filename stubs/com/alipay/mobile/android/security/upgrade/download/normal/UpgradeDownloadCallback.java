// Stand-in for the mPaaS upgrade API's UpgradeDownloadCallback: progress and outcome of the APK download.
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {

    /** @param percent 0 到 1 */
    void onProgress(double percent);

    void onFinish(String apkPath);

    void onFailed(int code, String msg);
}
