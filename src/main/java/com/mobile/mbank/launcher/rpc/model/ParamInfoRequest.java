package com.mobile.mbank.launcher.rpc.model;

/**
 * 参数信息请求body，无查询字段，发送为 {}
 */
public class ParamInfoRequest {
}
