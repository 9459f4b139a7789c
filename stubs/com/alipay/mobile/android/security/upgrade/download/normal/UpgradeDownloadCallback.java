// Stand-in for the mPaaS upgrade API's UpgradeDownloadCallback: a listener for the APK download; the app passes none (null).
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {
}
