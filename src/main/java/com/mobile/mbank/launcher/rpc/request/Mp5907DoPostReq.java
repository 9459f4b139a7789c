/*
 * Adds the Mp5907 body to whatever fields CommonDoPostReq already carries.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询最新用户信息请求报文
 */

public class Mp5907DoPostReq extends CommonDoPostReq {
    public Mp5907RequestBody body;
}
