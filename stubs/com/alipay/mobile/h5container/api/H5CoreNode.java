// Stand-in for the mPaaS H5 container's H5CoreNode: one H5 page with its activity, WebView and its own plug-in instances.
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In Nebula, H5CoreNode is an interface that pages and sessions implement; this stub makes it a
 * concrete class built directly from one activity and its WebView.
 */
public class H5CoreNode {

    private static final String TAG = "H5CoreNode";

    private final Activity activity;
    private final WebView webView;
    /** 类名 -> 该页面上的插件 */
    private final Map<String, Loaded> plugins = new LinkedHashMap<String, Loaded>();

    private static class Loaded {
        H5PluginConfig config;
        H5Plugin plugin;
        final H5EventFilter filter = new H5EventFilter();
    }

    public H5CoreNode(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** 为尚未实例化的配置各建一个插件:onInitialize,再 onPrepare 收集其 action。 */
    public synchronized void addPlugins(List<H5PluginConfig> configs) {
        for (H5PluginConfig config : configs) {
            Loaded loaded = plugins.get(config.className);
            if (loaded != null) {
                loaded.config = config;
                continue;
            }
            loaded = new Loaded();
            loaded.config = config;
            try {
                loaded.plugin = (H5Plugin) Class.forName(config.className, true, H5CoreNode.class.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + config.className, e);
                continue;
            }
            plugins.put(config.className, loaded);
            loaded.plugin.onInitialize(this);
            loaded.plugin.onPrepare(loaded.filter);
        }
    }

    /**
     * 把 action 交给配置中登记了它、且 filter 中也有它的插件;都不处理时回送错误。
     * callbackId 为空时结果只留在返回的 H5BridgeContext 中。
     */
    public H5BridgeContext sendEvent(String action, JSONObject param, String callbackId) {
        H5BridgeContext context = new H5BridgeContext(webView, callbackId);
        H5Event event = new H5Event(action, param, activity);
        List<Loaded> loaded;
        synchronized (this) {
            loaded = new ArrayList<Loaded>(plugins.values());
        }
        for (Loaded p : loaded) {
            if (p.config.events.contains(action) && p.filter.hasAction(action) && p.plugin.handleEvent(event, context)) {
                return context;
            }
        }
        context.sendError(1, "no plugin handles " + action);
        return context;
    }

    /** 页面关闭:各插件 onRelease。 */
    public synchronized void release() {
        for (Loaded p : plugins.values()) {
            p.plugin.onRelease();
        }
        plugins.clear();
    }
}
