/*
 * Outer request message that carries its parameter object in _requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询风险提示请求报文
 */

public class GC08005DoPostReq {
    public GC08005RequestParam _requestBody;
}
