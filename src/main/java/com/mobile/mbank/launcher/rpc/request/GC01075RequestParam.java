/*
 * Pairs a CommoniCIFIDHeader with the request body to form the message parameter.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommoniCIFIDHeader;

/**
 * 重要通知请求参数
 */

public class GC01075RequestParam {
    public CommoniCIFIDHeader header;
    public GC01075RequestBody body;
}
