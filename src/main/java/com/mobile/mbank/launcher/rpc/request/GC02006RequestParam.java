/*
 * Holds the header and a GC02006RequestBody, nested in GC02006DoPostReq._requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 第三方 token 登录请求参数
 */

public class GC02006RequestParam {
    public CommonHeader header;
    public GC02006RequestBody body;
}
