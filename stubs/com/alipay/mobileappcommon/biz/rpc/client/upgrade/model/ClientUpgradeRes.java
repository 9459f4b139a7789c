// Stand-in for the mPaaS upgrade check's answer ClientUpgradeRes (gateway op "version").
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    /** 201 无新版本,202 有新版本,203 有新版本且须更新(不可取消的对话框) */
    public Integer resultStatus;
    /** 对话框标题 */
    public String memo;
    /** 新版本说明 */
    public String guideMemo;
    /** 最新版本号 */
    public String upgradeVersion;
    /** 安装包地址 */
    public String downloadURL;
}
