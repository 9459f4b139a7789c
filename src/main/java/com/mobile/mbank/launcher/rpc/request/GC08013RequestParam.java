/*
 * Pairs a CommonHeader with the request body to form this message's parameter.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 修改风险认可状态请求参数
 */

public class GC08013RequestParam {

        public CommonHeader header; //通用请求头 header

        public GC08013RequestBody body;
}
