/*
 * Outer request message that carries its parameter object in the _requestBody field.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 重要通知请求报文
 */

public class GC01075DoPostReq {
    public GC01075RequestParam _requestBody;
}
