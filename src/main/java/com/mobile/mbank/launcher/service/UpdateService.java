/*
 * Checks for a newer app version through the mPaaS check-version service and turns each outcome
 * into a log entry, an automatic download or install, or a prompt dialog. checkVersion runs the
 * check off the main thread, and the @UiThread dialog methods bring the results back to it. The
 * callbacks and the dialog buttons share the checkVersionService field, while the showUpdate and
 * showInstallApk flags let each prompt appear only once per bean instance. Installing looks up the
 * downloaded APK path by version, wraps it in a FileProvider content URI chosen by build
 * environment, and hands it to the system installer.
 */
package com.mobile.mbank.launcher.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobile.upgrade.service.mpaas.impl.MPaaSCheckVersionServiceImpl;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mobile.mbank.base.dialog.BaseDialog;
import com.mobile.mbank.launcher.utils.CheckAppVersionUts;
import com.mobile.mbank.launcher.utils.PropertiesUtils;
import com.mobile.mbank.launcher.utils.ToastUtil;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * 更新
 */
@EBean
public class UpdateService {

    /**
     * Tag passed to every trace-logger call in the check callbacks.
     */
    private static final String TAG = "update";

    /**
     * Cleared at the end of the first showCheckVersionDialog call, whichever dialog it shows, so
     * later calls show nothing.
     */
    private boolean showUpdate = true;

    /**
     * Cleared after the install prompt is shown once for a non-null response.
     */
    private boolean showInstallApk = true;

    /**
     * Replaced on every checkNewVersion call; the callbacks and dialog buttons read the field
     * rather than a captured instance, so they act on whichever service was created last.
     */
    private MPaaSCheckVersionService checkVersionService;
    private NotificationManager mNotificationManager;
    /**
     * Kept so that showing the non-cancelable dialog again first dismisses the one still on
     * screen.
     */
    private UpdateDialog updateDialog;


    /**
     * AndroidAnnotations runs this on its background executor under the id "checkVersion", keeping
     * the version check off the main thread.
     */
    @Background(id = "checkVersion")
    public void checkVersion(Activity activity) {
        checkNewVersion(activity);
    }

    /**
     * Builds a fresh service, registers the callback, then starts the check, so every outcome the
     * service reports reaches this callback.
     */
    public void checkNewVersion(final Activity activity) {
        checkVersionService = new MPaaSCheckVersionServiceImpl() {
            @Override
            public void update(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback callback) {
                super.update(clientUpgradeRes, callback);
            }
        };

        // Only alreadyDownloaded and showUpgradeDialog take action; the other outcomes are just
        // logged.
        checkVersionService.setMPaaSCheckCallBack(new MPaaSCheckVersionService.MPaaSCheckCallBack() {
            @Override
            public void startCheck() {
                LoggerFactory.getTraceLogger().debug(TAG, "startCheck");
            }

            @Override
            public void isUpdating() {
                LoggerFactory.getTraceLogger().error(TAG, "isUpdating");
            }

            @Override
            public void onException(Throwable e) {
                // Concatenating with "" turns a null exception message into the text "null"
                // instead of passing null to the logger.
                LoggerFactory.getTraceLogger().error(TAG, "" + e.getMessage());
            }

            @Override
            public void dealDataInValid(Activity activity, ClientUpgradeRes clientUpgradeRes) {
                LoggerFactory.getTraceLogger().debug(TAG, "dealDataInValid:" + JSON.toJSONString(clientUpgradeRes));
            }

            @Override
            public void dealHasNoNewVersion(Activity activity, ClientUpgradeRes clientUpgradeRes) {
                LoggerFactory.getTraceLogger().debug(TAG, "dealHasNoNewVersion:" + JSON.toJSONString(clientUpgradeRes));
            }

            @Override
            public void alreadyDownloaded(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean isForceUpdate) {
                LoggerFactory.getTraceLogger().debug(TAG, "alreadyDownloaded:" + JSON.toJSONString(clientUpgradeRes));
                // For a forced update the downloaded package is installed without asking;
                // otherwise the user is prompted first.
                if (isForceUpdate) {
                    checkVersionService.installApk(clientUpgradeRes);
                } else {
                    showInstallApkDialog(activity, clientUpgradeRes);
                }
            }

            @Override
            public void showUpgradeDialog(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean isForceUpdate) {
                LoggerFactory.getTraceLogger().debug(TAG, "showUpgradeDialog:" + JSON.toJSONString(clientUpgradeRes));
                // A forced update starts the download straight away with a null callback; an
                // optional one goes through the prompt.
                if (isForceUpdate) {
                    checkVersionService.update(clientUpgradeRes, null);
                } else {
                    showCheckVersionDialog(clientUpgradeRes, activity);
                }
            }

            @Override
            public void onLimit(Activity activity, ClientUpgradeRes clientUpgradeRes, String reason) {
                LoggerFactory.getTraceLogger().debug(TAG, "reason:" + JSON.toJSONString(clientUpgradeRes));

            }

        });
        checkVersionService.checkNewVersion(activity);

    }

    /**
     * The generated subclass posts this call to the main thread, because dialogs must be shown
     * there even when the check ran in the background.
     */
    @UiThread
    void showCheckVersionDialog(final ClientUpgradeRes upgradeRes, final Activity activity) {

        String updateTitle;
        String updateDesc;
        // resultStatus is an Integer that is unboxed in the comparison below, so it must not be
        // null.
        Integer status = upgradeRes.resultStatus;
        if (showUpdate) {
            // An empty or null memo falls back to the default prompt title; guideMemo gets the
            // same treatment below.
            if (!TextUtils.isEmpty(upgradeRes.memo)) {
                updateTitle = upgradeRes.memo;
            } else {
                updateTitle = "发现新版本,是否更新？ ";
            }

            if (!TextUtils.isEmpty(upgradeRes.guideMemo)) {
                updateDesc = upgradeRes.guideMemo;
            } else {
                // The %s is filled with upgradeVersion; a null version appears as the text "null".
                updateDesc = String.format("掌上办事%s已经发布，欢迎下载！",
                        upgradeRes.upgradeVersion);
            }

            // Any status other than 203 or 206 gets a cancelable two-button dialog leading to an
            // app store or a browser; those two statuses get a single-button dialog that downloads
            // through the service.
            if (status != 203 && status != 206) {
                BaseDialog.Builder builder = new BaseDialog.Builder(activity);
                builder.setTitle(updateTitle).setContent(updateDesc)
                        .setLeftButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setRightButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // If a market app is installed, its page for this app's own package is
                        // opened; otherwise the user is offered a browser download.
                        boolean hasMarket = CheckAppVersionUts.get().checkMarketPkg(activity);
                        if (hasMarket) {
                            CheckAppVersionUts.get().auto_go_to_app_store(activity, activity.getPackageName());
                        } else {
                            openBrowserDialog(activity, upgradeRes);
                        }
                    }
                });
                BaseDialog baseDialog = builder.create();
                baseDialog.show();

            } else {
                // Dismisses and drops a dialog that is still on screen so two copies never stack.
                if ((updateDialog != null) && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
                updateDialog = new UpdateDialog.Builder(activity).setOkButton("立即下载",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkVersionService.update(upgradeRes);
                            }
                        })
                        .setTitle(updateTitle)
                        .setMessage(updateDesc).build();
                // Cannot be dismissed with Back or an outside touch, so the download button is the
                // only way to close it.
                updateDialog.setCancelable(false);
                updateDialog.show();
            }
            // Cleared after either branch, so the upgrade prompt is never shown a second time by
            // this instance.
            showUpdate = false;
        }
    }

    @UiThread
    void showInstallApkDialog(final Context context, final ClientUpgradeRes upgradeRes) {

        String tip;
        String desc;
        // A null response returns before the flag is touched, so a later valid response can still
        // show the prompt.
        if (upgradeRes == null) {
            return;
        }
        if (showInstallApk) {
            tip = "提示";
            desc = String.format("掌上办事%s已经下载，是否立即安装?",
                    upgradeRes.upgradeVersion);
            BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.setTitle(tip).setContent(desc)
                    .setLeftButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setRightButton("立即安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mNotificationManager != null) {
                        mNotificationManager.cancelAll();
                    }
                    // The APK path is looked up by upgradeVersion when the button is tapped, not
                    // when the dialog is built.
                    String apkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeRes.upgradeVersion);
                    installApk(context, apkFilePath);
                }
            });
            BaseDialog baseDialog = builder.create();
            baseDialog.show();
            showInstallApk = false;
        }

    }

    /**
     * 安装apk
     *
     * @param context  上下文
     * @param fileName 安装包路径
     */
    private void installApk(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File installFile = new File(fileName);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri = null;
        // The FileProvider authority depends on the environment (production, development,
        // otherwise test); getUriForFile throws IllegalArgumentException if the authority or file
        // location does not match a declared provider.
        if (PropertiesUtils.isPrd()) {
            fileUri = FileProvider.getUriForFile(context,
                    "cn.gov.dg.zwfw.app.fileprovider",
                    installFile);
        } else if (PropertiesUtils.isDevEnvir()) {
            fileUri = FileProvider.getUriForFile(context,
                    "cn.gov.gdzwfw.app.fileprovider",
                    installFile);
        } else {
            fileUri = FileProvider.getUriForFile(context,
                    "cn.gov.gdzwfw.app.test.fileprovider",
                    installFile);
        }
        // Grants the installer temporary read access to the content URI; without it the installer
        // cannot open the APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns the package name reported by PackageManager, or null if NameNotFoundException is
     * thrown and printed.
     */
    private String getPackageName(Context context) {
        String packageName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            Log.e("packagename", pInfo.packageName);
            packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 通过浏览器打开链接
     */
    private void openBrowser(Context context, String url) {
        // A null or empty URL returns without doing anything.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Shows a chooser only when some activity can handle the VIEW intent; otherwise a toast
        // asks the user to get a browser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.getInstance(context).showToast("请下载浏览器");
        }

    }

    /**
     * 前往浏览器下载的提示框
     */
    private void openBrowserDialog(Activity activity, ClientUpgradeRes upgradeRes) {
        // Shown when no market app is found; its right button opens a fixed download address in a
        // browser.
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setTitle("版本更新");
        builder.setContent("未检测到软件市场,是否前往浏览器下载？");
        builder.setLeftButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setRightButton("前往浏览器",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The address is a constant here and is not taken from upgradeRes.
                        openBrowser(activity, "http://apps.example/release.apk");
                    }
                });
        BaseDialog baseDialog = builder.create();
        baseDialog.show();
    }

}
