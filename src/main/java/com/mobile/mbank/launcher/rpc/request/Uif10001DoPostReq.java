/*
 * Wraps a ParamInfoRequestPro as the `_requestBody` of the posted message.
 */
package com.mobile.mbank.launcher.rpc.request;

import com.mobile.mbank.launcher.rpc.model.ParamInfoRequestPro;

/**
 * 参数信息(随机数、公钥)请求报文
 */

public class Uif10001DoPostReq {
    public ParamInfoRequestPro _requestBody;
}
