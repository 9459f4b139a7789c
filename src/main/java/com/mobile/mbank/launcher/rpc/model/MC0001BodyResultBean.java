/*
 * MC0001 versions: splash, interstitial, and one PageVersion per page group.
 */
package com.mobile.mbank.launcher.rpc.model;

import java.util.List;

/**
 * 应用数据应答body
 */
public class MC0001BodyResultBean {
    public String splashVersion; //启动页广告版本号
    public String adVersion;     //插屏广告版本号
    public List<PageVersion> pageVersionList;
}
