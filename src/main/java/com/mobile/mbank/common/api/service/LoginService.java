package com.mobile.mbank.common.api.service;

import android.app.Activity;

/**
 * 登录服务，应用启动时向框架注册(registerService)，其他页面经 findServiceByInterface 取得
 */
public interface LoginService {

    /**
     * 从 activity 打开密码登录页，登录结果回到 activity 的 onActivityResult
     */
    void loginStartForResult(Activity activity);
}
