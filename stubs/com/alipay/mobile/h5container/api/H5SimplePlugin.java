// Stand-in for the mPaaS H5 container's H5SimplePlugin: base plug-in whose hooks do nothing and which handles no action until a subclass does.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin implements H5Plugin {

    public void onInitialize(H5CoreNode node) {
        // 基类无需初始化;子类按需覆盖
    }

    public void onPrepare(H5EventFilter filter) {
        // 基类不登记 action;子类在 filter 中加入自己的 action
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onRelease() {
        // 基类没有要释放的东西;子类按需覆盖
    }
}
