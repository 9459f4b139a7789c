/*
 * Argument of postGC02007; its parameters sit in _requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询个性签名请求报文
 */

public class GC02007DoPostReq {
    public GC02007RequestParam _requestBody;
}
