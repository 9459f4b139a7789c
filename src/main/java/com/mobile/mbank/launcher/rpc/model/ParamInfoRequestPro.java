/*
 * Pairs the common header with an empty ParamInfoRequest body.
 */
package com.mobile.mbank.launcher.rpc.model;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 参数信息请求参数
 */
public class ParamInfoRequestPro {
    public CommonHeader header;
    public ParamInfoRequest body;
}
