/*
 * Carries a single field, the user's ID card number, for GC12002.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 社保卡地址请求body
 */

public class GC12002RequestBody {
    public String userIdCard; //身份证号
}
