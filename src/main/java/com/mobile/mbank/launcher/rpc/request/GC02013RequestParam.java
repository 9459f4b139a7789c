/*
 * Holds the common header and the GC02013 body that together make one request.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 登录结果上报请求参数
 */

public class GC02013RequestParam {
    public CommonHeader header;
    public GC02013RequestBody body;
}
