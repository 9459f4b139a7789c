// Stand-in for the mPaaS H5 container's H5PluginConfig: names a plug-in class and the events it serves, for the container to make one per page.
package com.alipay.mobile.nebula.config;

import java.util.ArrayList;
import java.util.List;

public class H5PluginConfig {

    public String bundleName;
    public String className;
    /** 作用域;本容器中每个页面各建一个插件实例 */
    public String scope;
    public List<String> events = new ArrayList<String>();

    public void setEvents(String event) {
        events.add(event);
    }
}
