/*
 * Outer request message that carries its parameter object in _requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询预约网点请求报文
 */

public class GC18001DoPostReq {
    public GC18001RequestParam _requestBody;
}
