package com.mobile.mbank.launcher.rpc.request;

/**
 * 第三方 token 登录请求body
 */

public class GC02006RequestBody {
    public String gdToken; //第三方登录 token
}
