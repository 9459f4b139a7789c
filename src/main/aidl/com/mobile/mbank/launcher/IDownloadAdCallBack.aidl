// 广告图片下载结果回调
package com.mobile.mbank.launcher;

interface IDownloadAdCallBack {
    void onSuccess();
    void onFail();
}
