/*
 * Single RPC entry point: every request goes through the same mbank.request operation and comes
 * back as raw text.
 */
package com.mobile.mbank.base.net;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mobile.mbank.base.model.request.BaseRequest;

/**
 * 通用网关接口：请求本身的 operationType 决定网关执行的交易
 */
public interface BaseRpcClient {
    @OperationType("mbank.request")
    String request(BaseRequest req);
}
