/*
 * Lazily created singleton facade over AppCache for the login flag and user fields. Each getter
 * and setter maps to a fixed cache key, and the class keeps no state of its own.
 */
package com.mobile.mbank.launcher.utils;

import com.mobile.mbank.base.data.AppCache;

/**
 * 当前用户的信息，存取都经过 AppCache（持久缓存），退出登录时随之清除
 */
public class UserUtil {
    private static UserUtil instance;

    public static synchronized UserUtil getInstance() {
        if (instance == null) {
            instance = new UserUtil();
        }
        return instance;
    }

    /**
     * 是否有登录会话（AppCache 中的登录状态）
     */
    public boolean checkLogin() {
        // The answer comes entirely from AppCache, so it reflects logins and logouts made anywhere
        // in the app.
        return AppCache.getInstance().isLogin();
    }

    /**
     * 登录时或H5更新用户信息时缓存的手机号
     */
    public String getCellPhone() {
        return AppCache.getInstance().getCache("cellphone", true);
    }

    public void setUserIdCard(String userIdCard) {
        AppCache.getInstance().putCache("userIdCard", userIdCard, true);
    }

    /**
     * 社保卡地址（GC12002）
     */
    public void setSocialCardUrl(String socialCardUrl) {
        AppCache.getInstance().putCache("socialCardUrl", socialCardUrl, true);
    }
}
