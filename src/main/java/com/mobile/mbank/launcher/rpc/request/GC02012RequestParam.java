/*
 * Holds the header and a GC02012RequestBody, nested in GC02012DoPostReq._requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 开通/关闭登录方式请求参数
 */

public class GC02012RequestParam {
    public CommonHeader header;
    public GC02012RequestBody body;
}
