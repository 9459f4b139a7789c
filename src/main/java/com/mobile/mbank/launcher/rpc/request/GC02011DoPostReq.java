/*
 * Argument of postGC02011; its parameters sit in _requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 生物识别开通情况查询请求报文
 */

public class GC02011DoPostReq {
    public GC02011RequestParam _requestBody;
}
