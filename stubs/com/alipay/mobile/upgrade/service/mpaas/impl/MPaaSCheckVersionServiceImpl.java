// Stand-in for the mPaaS upgrade API's MPaaSCheckVersionServiceImpl: asks the gateway (op "version") whether a version newer than the app's exists, and downloads/installs the APK.
package com.alipay.mobile.upgrade.service.mpaas.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.io.IOException;

public class MPaaSCheckVersionServiceImpl implements MPaaSCheckVersionService {

    /** 版本查询的网关接口,请求体 [{"version": 当前版本}] */
    public interface VersionClient {
        @OperationType("version")
        ClientUpgradeRes checkVersion(JSONObject request);
    }

    private MPaaSCheckCallBack callBack;

    public void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack) {
        this.callBack = callBack;
    }

    /** 网关比较版本后答 201(无新版本)、202 或 203(有新版本;203 须更新,由对话框处理);没有强制直接下载的答复。 */
    public void checkNewVersion(Activity activity) {
        callBack.startCheck();
        ClientUpgradeRes res;
        try {
            JSONObject request = new JSONObject();
            request.put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            RpcService rpcService = context().findServiceByInterface(RpcService.class.getName());
            res = rpcService.getRpcProxy(VersionClient.class).checkVersion(request);
        } catch (Exception e) {
            callBack.onException(e);
            return;
        }
        Integer status = res.resultStatus;
        if (status == null || status < 201 || status > 203) {
            callBack.dealDataInValid(activity, res);
        } else if (status == 201) {
            callBack.dealHasNoNewVersion(activity, res);
        } else if (new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(res.upgradeVersion)).exists()) {
            callBack.alreadyDownloaded(activity, res, false);
        } else {
            callBack.showUpgradeDialog(activity, res, false);
        }
    }

    public void update(ClientUpgradeRes clientUpgradeRes) {
        update(clientUpgradeRes, null);
    }

    /** 经 DownloadService 下载安装包(先写到 .tmp,完成后改名),下载完即安装;callback 总为 null,失败经 onException 报出。 */
    public void update(final ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback callback) {
        final File apk = new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion));
        final File tmp = new File(apk.getPath() + ".tmp");
        DownloadService downloadService = context().findServiceByInterface(DownloadService.class.getName());
        downloadService.addDownload(clientUpgradeRes.downloadURL, tmp.getPath(), null, new TransportCallback() {
            public void onCancelled(Request request) {
                failed(-1, "cancelled");
            }

            public void onPreExecute(Request request) {
            }

            public void onPostExecute(Request request, Response response) {
                if (tmp.renameTo(apk)) {
                    installApk(clientUpgradeRes);
                } else {
                    failed(-1, "cannot write " + apk);
                }
            }

            public void onProgressUpdate(Request request, double percent) {
            }

            public void onFailed(Request request, int code, String msg) {
                failed(code, msg);
            }

            private void failed(int code, String msg) {
                tmp.delete();
                if (callBack != null) {
                    callBack.onException(new IOException("download failed: " + code + " " + msg));
                }
            }
        });
    }

    /** 用应用清单中的 FileProvider(没有时用文件 Uri)打开安装界面。 */
    public void installApk(ClientUpgradeRes clientUpgradeRes) {
        File apk = new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion));
        Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        Uri uri = Uri.fromFile(apk);
        try {
            ProviderInfo[] providers = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (FileProvider.class.getName().equals(provider.name)) {
                        uri = FileProvider.getUriForFile(ctx, provider.authority.split(";")[0], apk);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onException(e);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }

    private static MicroApplicationContext context() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
