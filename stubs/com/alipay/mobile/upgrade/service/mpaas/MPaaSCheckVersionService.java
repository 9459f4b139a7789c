// Stand-in for the mPaaS upgrade API's MPaaSCheckVersionService: the version check, the APK download and its install.
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public interface MPaaSCheckVersionService {

    void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack);

    /** 向网关查询有无新版本(阻塞,请在工作线程调用),结果经 MPaaSCheckCallBack 回调。 */
    void checkNewVersion(Activity activity);

    void update(ClientUpgradeRes clientUpgradeRes);

    void update(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback callback);

    void installApk(ClientUpgradeRes clientUpgradeRes);

    interface MPaaSCheckCallBack {
        void startCheck();

        void isUpdating();

        void onException(Throwable e);

        void dealDataInValid(Activity activity, ClientUpgradeRes clientUpgradeRes);

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes clientUpgradeRes);

        void alreadyDownloaded(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean isForceUpdate);

        void showUpgradeDialog(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean isForceUpdate);

        void onLimit(Activity activity, ClientUpgradeRes clientUpgradeRes, String reason);
    }
}
