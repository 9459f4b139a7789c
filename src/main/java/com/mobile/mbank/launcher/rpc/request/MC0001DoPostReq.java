/*
 * Adds the MC0001 body to whatever fields CommonDoPostReq already carries.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 应用数据(页面版本、启动页/插屏广告版本)请求报文
 */

public class MC0001DoPostReq extends CommonDoPostReq {
    public MC0001RequestBody body;
}
