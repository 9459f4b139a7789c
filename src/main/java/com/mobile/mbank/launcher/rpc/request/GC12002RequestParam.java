/*
 * Pairs the common header with the GC12002 body; GC12002DoPostReq wraps this object.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 社保卡地址请求参数
 */

public class GC12002RequestParam {
    public CommonHeader header;
    public GC12002RequestBody body;
}
