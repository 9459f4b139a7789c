/*
 * Holds the header and a GC02011RequestBody, nested in GC02011DoPostReq._requestBody.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 生物识别开通情况查询请求参数
 */

public class GC02011RequestParam {
    public CommonHeader header;
    public GC02011RequestBody body;
}
