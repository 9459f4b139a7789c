/*
 * Outer request message that carries its parameter object in _requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 修改风险认可状态请求报文
 */

public class GC08013DoPostReq {
    public GC08013RequestParam _requestBody;
}
