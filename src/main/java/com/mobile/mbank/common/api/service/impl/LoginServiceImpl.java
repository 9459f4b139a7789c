/*
 * Implements LoginService by opening LoginActivityZW_ for a result under a fixed request code.
 */
package com.mobile.mbank.common.api.service.impl;

import android.app.Activity;
import android.content.Intent;

import com.mobile.mbank.common.api.service.LoginService;
import com.mobile.mbank.launcher.activity.login.LoginActivityZW_;

public class LoginServiceImpl implements LoginService {
    /**
     * H5 页面(H5UserApiPlugin.onGetResult)收到此请求码的结果后重新取用户信息
     */
    public static final int REQUEST_CODE_LOGIN = 202;

    @Override
    public void loginStartForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivityZW_.class);
        // The calling page's onActivityResult must check this code to pick up the login outcome.
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }
}
