/*
 * Read by showAllAds, which raises the picture counts and writes it back.
 */
package com.mobile.mbank.launcher.rpc.launchermodel;

import java.util.List;

/**
 * 已下载的插屏广告，按 floatWinVersion 保存
 */
public class AdFloatWinBean {
    public String floatWinVersion;
    public List<AdPicBean> adFloatWinPics;
}
