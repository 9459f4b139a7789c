/*
 * Pairs a CommonHeader with the request body to form the message parameter.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 查询预约网点请求参数
 */

public class GC18001RequestParam {

    public CommonHeader header; //通用请求头 header

    public GC18001RequestBody body;
}
