/*
 * Adds the MC0006 body to whatever fields CommonDoPostReq already carries.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 广告图片(启动页、插屏)请求报文
 */

public class MC0006DoPostReq extends CommonDoPostReq {
    public MC0006RequestBody body;
}
