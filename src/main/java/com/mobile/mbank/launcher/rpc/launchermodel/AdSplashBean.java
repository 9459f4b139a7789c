/*
 * Same shape as AdFloatWinBean, holding launch-screen pictures instead.
 */
package com.mobile.mbank.launcher.rpc.launchermodel;

import java.util.List;

/**
 * 已下载的启动页广告，按 splashVersion 保存
 */
public class AdSplashBean {
    public String splashVersion;
    public List<AdPicBean> adSplashPics;
}
