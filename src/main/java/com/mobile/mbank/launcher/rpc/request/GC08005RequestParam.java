/*
 * Pairs a CommonHeader with the request body to form the message parameter.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 查询风险提示请求参数
 */

public class GC08005RequestParam {
    public CommonHeader header;
    public GC08005RequestBody body;
}
