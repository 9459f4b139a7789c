package com.mobile.mbank.base.model.request;

/**
 * 通用网关请求的基类。经 BaseRpcClient 发出，网关按 operationType 分派；子类以公有字段携带各自的报文。
 */
public class BaseRequest {
    public String operationType;
}
