/*
 * Argument of postGC02013, whose reply LoginResponsePro describes.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 登录结果上报请求报文
 */

public class GC02013DoPostReq {
    public GC02013RequestParam _requestBody;
}
