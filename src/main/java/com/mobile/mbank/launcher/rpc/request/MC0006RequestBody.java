/*
 * Names the page whose ads are wanted, together with the device number.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 广告图片请求body
 */

public class MC0006RequestBody {
    public String pageKey; //广告所在页面
    public String deviceNumber;
}
