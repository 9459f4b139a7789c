/*
 * Wraps ParamInfoBean together with the common header.
 */
package com.mobile.mbank.launcher.rpc.model;

import com.mobile.mbank.base.model.request.CommonHeader;

/**
 * 参数信息应答
 */
public class ParamInfoBeanPro {
    public CommonHeader header;
    public ParamInfoBean body;
}
