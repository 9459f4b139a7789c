/*
 * FingerValidationFragment receives it in showCommonDataSuccess before each login call.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 参数信息应答body，成功时整体缓存
 */
public class ParamInfoBean {
    public String errorCode;
    public String randomNum;
    public String publicKey;
}
