/*
 * Base request carrying a header; RpcRequestModel uses it directly for Mp5698.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 经 RpcTaskHelper 发送的请求报文：operationType 与通用请求头，子类再带 body
 */

public class CommonDoPostReq extends BaseRequest {
    /**
     * Filled from Tools.getCommonHeader in every builder shown.
     */
    public CommonHeader header;
}
