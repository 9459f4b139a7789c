/*
 * Nested in GC02007DoPostReq._requestBody; its body adds no fields.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 查询个性签名请求参数，用户由请求头中的 iCIFID 确定
 */

public class GC02007RequestParam {
    public CommonHeader header;
    public GC02007RequestBody body;
}
