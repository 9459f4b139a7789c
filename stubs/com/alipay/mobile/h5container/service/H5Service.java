// Stand-in for the mPaaS H5 container's H5Service: keeps the registered plug-in configs, opens pages and sends JSAPI events to the plug-ins of a page.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class H5Service {

    private final List<H5PluginConfig> pluginConfigs = new ArrayList<H5PluginConfig>();
    private final Map<Activity, H5CoreNode> pages = new WeakHashMap<Activity, H5CoreNode>();

    /** 登记插件(同一类名再登记时替换前者);此后每个页面各建一个该插件的实例。 */
    public synchronized void addPluginConfig(H5PluginConfig config) {
        for (int i = 0; i < pluginConfigs.size(); i++) {
            if (pluginConfigs.get(i).className.equals(config.className)) {
                pluginConfigs.set(i, config);
                return;
            }
        }
        pluginConfigs.add(config);
    }

    /**
     * 打开 H5 页面。参数 "url" 为页面地址;有 "appId" 时,应用位于网关主机的 /h5app/{appId}/,
     * 无 url 打开其 index.html,url 为应用内路径时按该目录解析。from 为空时从 Application 以新任务打开。
     */
    public void startPage(Activity from, H5Bundle bundle) {
        Bundle params = new Bundle(bundle.getParams());
        String url = params.getString("url");
        String appId = params.getString("appId");
        if (!TextUtils.isEmpty(appId) && (TextUtils.isEmpty(url) || !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"))) {
            params.putString("url", appUrl(appId, url));
        }
        Context context = from != null ? from : LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5BaseActivity.class);
        intent.putExtras(params);
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String appUrl(String appId, String page) {
        try {
            URL app = new URL(new URL(RpcService.getGatewayUrl()), "/h5app/" + appId + "/index.html");
            if (TextUtils.isEmpty(page)) {
                return app.toString();
            }
            return new URL(app, page.startsWith("/") ? page.substring(1) : page).toString();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 给该 Activity 的页面发一个 JSAPI 事件(Java 直接调用),返回带结果的 H5BridgeContext。 */
    public H5BridgeContext sendEvent(Activity activity, String action, JSONObject params) {
        return sendEvent(activity, action, params, null);
    }

    /** 同上;callbackId 不为空时结果也回调到页面的 JS。 */
    public H5BridgeContext sendEvent(Activity activity, String action, JSONObject params, String callbackId) {
        return openPage(activity).sendEvent(action, params, callbackId);
    }

    /** 该 Activity 的页面(没有则建),并为新登记的配置建好插件。 */
    public H5CoreNode openPage(Activity activity) {
        H5CoreNode page;
        List<H5PluginConfig> configs;
        synchronized (this) {
            page = pages.get(activity);
            if (page == null) {
                page = new H5CoreNode(activity,
                        activity instanceof H5BaseActivity ? ((H5BaseActivity) activity).getWebView() : null);
                pages.put(activity, page);
            }
            configs = new ArrayList<H5PluginConfig>(pluginConfigs);
        }
        page.addPlugins(configs);
        return page;
    }

    /** 页面关闭时释放其插件。 */
    public void closePage(Activity activity) {
        H5CoreNode page;
        synchronized (this) {
            page = pages.remove(activity);
        }
        if (page != null) {
            page.release();
        }
    }
}
