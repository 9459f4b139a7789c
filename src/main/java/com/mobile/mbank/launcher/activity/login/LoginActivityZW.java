/*
 * Chooses how the user signs in. With a cached phone number, it shows that number masked and hosts
 * the fingerprint fragment. Without one, it moves straight to the third-party login page and
 * closes itself.
 */
package com.mobile.mbank.launcher.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.fragment.login.FingerValidationFragment;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.utils.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登录页：本机登录过的账户经指纹验证后以 GC021 登录(FingerValidationFragment)；
 * 账号密码在统一身份认证页输入(ThirdLoginActivityZW)。本机没有登录过的账户时直接去统一身份认证。
 * 登录成功时回 RESULT_OK。
 */
@EActivity(R.layout.activity_login_zw)
public class LoginActivityZW extends BaseActivity {

    @ViewById(R.id.tv_login_account)
    TextView tvLoginAccount;

    @AfterViews
    void init() {
        String cellphone = UserUtil.getInstance().getCellPhone();
        // No cached phone means no remembered account, so the password page opens and this page
        // finishes.
        if (TextUtils.isEmpty(cellphone)) {
            passwordLogin();
            return;
        }
        tvLoginAccount.setText(Tools.maskShowData(cellphone, 2));
        // After recreation the system restores the fragment, so a new one is added only when the
        // container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_login_validation) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_login_validation, new FingerValidationFragment())
                    .commit();
        }
    }

    //账号密码登录(统一身份认证)，其登录结果转交本页的调用方
    @Click(R.id.tv_login_password)
    void passwordLogin() {
        // FORWARD_RESULT passes whatever result the next page sets to this page's caller. finish
        // then removes this page so the result does not stop here.
        startActivity(new Intent(this, ThirdLoginActivityZW.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    @Click(R.id.iv_back)
    void onBackClick() {
        finish();
    }
}
