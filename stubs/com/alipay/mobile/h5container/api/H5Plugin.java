// Stand-in for the mPaaS H5 container's H5Plugin: a JSAPI handler bound to one page.
package com.alipay.mobile.h5container.api;

public interface H5Plugin {

    void onInitialize(H5CoreNode node);

    /** 插件在 filter 中登记自己处理的 action。 */
    void onPrepare(H5EventFilter filter);

    /** @return 是否已处理 */
    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
