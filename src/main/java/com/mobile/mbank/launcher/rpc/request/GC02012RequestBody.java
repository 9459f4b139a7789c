/*
 * Sent as GC02012RequestParam.body; every value, flags included, is text.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 开通/关闭登录方式请求body
 */

public class GC02012RequestBody {
    public String deviceNumber;
    public String loginType; //登录类型
    public String oprFlag;   //1-开通，0-关闭
}
