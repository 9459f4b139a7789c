// Stand-in for the mPaaS upgrade API's MPaaSCheckVersionServiceImpl: asks the gateway (op "version") for the newest version, compares it with the app's and downloads/installs the APK.
package com.alipay.mobile.upgrade.service.mpaas.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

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
import java.lang.ref.WeakReference;

public class MPaaSCheckVersionServiceImpl implements MPaaSCheckVersionService {

    /** 版本查询的网关接口,请求体 [{"version": 当前版本}] */
    public interface VersionClient {
        @OperationType("version")
        ClientUpgradeRes checkVersion(JSONObject request);
    }

    private MPaaSCheckCallBack callBack;
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
    private volatile boolean updating;

    public void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack) {
        this.callBack = callBack;
    }

    public void checkNewVersion(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        if (updating) {
            callBack.isUpdating();
            return;
        }
        callBack.startCheck();
        String current;
        ClientUpgradeRes res;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            JSONObject request = new JSONObject();
            request.put("version", current);
            RpcService rpcService = context().findServiceByInterface(RpcService.class.getName());
            res = rpcService.getRpcProxy(VersionClient.class).checkVersion(request);
        } catch (Exception e) {
            callBack.onException(e);
            return;
        }
        if (res == null || res.resultStatus == null) {
            callBack.dealDataInValid(activity, res);
            return;
        }
        switch (res.resultStatus) {
            case 201:
                callBack.dealHasNoNewVersion(activity, res);
                break;
            case 202:
            case 203:
            case 206:
                if (TextUtils.isEmpty(res.upgradeVersion) || TextUtils.isEmpty(res.downloadURL)) {
                    callBack.dealDataInValid(activity, res);
                } else if (compareVersion(res.upgradeVersion, current) <= 0) {
                    callBack.dealHasNoNewVersion(activity, res);
                } else {
                    boolean force = res.resultStatus == 206;
                    if (new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(res.upgradeVersion)).exists()) {
                        callBack.alreadyDownloaded(activity, res, force);
                    } else {
                        callBack.showUpgradeDialog(activity, res, force);
                    }
                }
                break;
            case 204:
                callBack.onLimit(activity, res, res.memo);
                break;
            default:
                callBack.dealDataInValid(activity, res);
        }
    }

    public void update(ClientUpgradeRes clientUpgradeRes) {
        update(clientUpgradeRes, null);
    }

    /** 经 DownloadService 下载安装包(先写到 .tmp,完成后改名),下载完即安装。 */
    public void update(final ClientUpgradeRes clientUpgradeRes, final UpgradeDownloadCallback callback) {
        if (updating) {
            if (callBack != null) {
                callBack.isUpdating();
            }
            return;
        }
        updating = true;
        final File apk = new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion));
        final File tmp = new File(apk.getPath() + ".tmp");
        DownloadService downloadService = context().findServiceByInterface(DownloadService.class.getName());
        downloadService.addDownload(clientUpgradeRes.downloadURL, tmp.getPath(), null, new TransportCallback() {
            public void onCancelled(Request request) {
                failed(-1, "cancelled");
            }

            public void onPreExecute(Request request) {
                if (callback != null) {
                    callback.onProgress(0);
                }
            }

            public void onPostExecute(Request request, Response response) {
                if (!tmp.renameTo(apk)) {
                    failed(-1, "cannot write " + apk);
                    return;
                }
                updating = false;
                if (callback != null) {
                    callback.onFinish(apk.getPath());
                }
                installApk(clientUpgradeRes);
            }

            public void onProgressUpdate(Request request, double percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }

            public void onFailed(Request request, int code, String msg) {
                failed(code, msg);
            }

            private void failed(int code, String msg) {
                updating = false;
                tmp.delete();
                if (callback != null) {
                    callback.onFailed(code, msg);
                } else if (callBack != null) {
                    callBack.onException(new IOException("download failed: " + code + " " + msg));
                }
            }
        });
    }

    /** 用应用清单中的 FileProvider(没有时用文件 Uri)打开安装界面。 */
    public void installApk(ClientUpgradeRes clientUpgradeRes) {
        File apk = new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion));
        Activity activity = activityRef.get();
        Context ctx = activity != null ? activity : LauncherApplicationAgent.getInstance().getApplicationContext();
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

    /** 逐段比较数字版本号,如 1.10.0 > 1.9.2;缺的段按 0。 */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
