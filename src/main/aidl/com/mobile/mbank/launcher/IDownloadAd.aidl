// 广告下载服务(DownloadAdService)的接口
package com.mobile.mbank.launcher;

import com.mobile.mbank.launcher.IDownloadAdCallBack;

interface IDownloadAd {
    // 下载启动页广告图片
    void getSplashWinAdData(String pageKey);
    // 下载插屏(浮窗)广告图片，结果经 downloadAdCallBack 回调，可为空
    void getFloatWinADData(String pageKey, IDownloadAdCallBack downloadAdCallBack);
}
