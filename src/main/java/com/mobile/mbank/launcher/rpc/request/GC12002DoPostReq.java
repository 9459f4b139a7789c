/*
 * Wraps the header-plus-body parameter object as the `_requestBody` of the posted message.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 社保卡地址请求报文
 */

public class GC12002DoPostReq {
    public GC12002RequestParam _requestBody;
}
