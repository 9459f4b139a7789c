/*
 * Argument of postGC02012; its parameters sit in _requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 开通/关闭登录方式请求报文
 */

public class GC02012DoPostReq {
    public GC02012RequestParam _requestBody;
}
