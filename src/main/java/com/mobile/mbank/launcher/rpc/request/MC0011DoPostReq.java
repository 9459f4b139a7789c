/*
 * Adds the MC0011 body to whatever fields CommonDoPostReq already carries.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 页面楼层数据请求报文
 */

public class MC0011DoPostReq extends CommonDoPostReq {
    public MC0011RequestBody body;
}
