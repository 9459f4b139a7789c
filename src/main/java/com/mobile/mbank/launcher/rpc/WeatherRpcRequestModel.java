package com.mobile.mbank.launcher.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mobile.mbank.launcher.rpc.request.GC18001DoPostReq;

/**
 * 天气网关接口
 */
public interface WeatherRpcRequestModel {

    /** 按城市名称查询天气，返回应答 JSON 原文 */
    @OperationType("GC18001")
    String weatherGC18001(GC18001DoPostReq req);
}
