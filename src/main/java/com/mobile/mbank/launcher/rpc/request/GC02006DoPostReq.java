package com.mobile.mbank.launcher.rpc.request;

/**
 * 第三方 token 登录请求报文
 */

public class GC02006DoPostReq {
    public GC02006RequestParam _requestBody;
}
