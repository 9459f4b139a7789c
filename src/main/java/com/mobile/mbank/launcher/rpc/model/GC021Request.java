/*
 * Pairs the common header with a GC021RequestBody for one login call.
 */
package com.mobile.mbank.launcher.rpc.model;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 登录请求参数
 */
public class GC021Request {
    public CommonHeader header;
    public GC021RequestBody body;
}
