package com.mobile.mbank.base.model.request;

/**
 * 通用请求头
 */
public class CommonHeader {
    public String type;
    public String transTime;//交易时间 yyyyMMddHHmmss
    public String transId;//交易流水号
    public String channel;//渠道
}
