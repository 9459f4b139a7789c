/*
 * Wraps a GC021Request under the `_requestBody` field of the posted message.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.launcher.rpc.model.GC021Request;

/**
 * 登录请求报文
 */

public class GC021DoPostReq {
    public GC021Request _requestBody;
}
