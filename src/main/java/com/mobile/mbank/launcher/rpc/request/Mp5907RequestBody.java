package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询最新用户信息请求body
 */

public class Mp5907RequestBody {
    public String userInfoToken; //登录时缓存的用户 token
}
