/*
 * Callbacks for finger login. Parameter info arrives with an int tag, then login success or
 * failure follows, and a separate failure covers marking the error time. Two progress pairs exist,
 * an inline one and a dialog, and `getParentContext` supplies the host context.
 */
package com.mobile.mbank.launcher.view.login;

import android.content.Context;

import com.mobile.mbank.launcher.bean.H5ResponseBean;
import com.mobile.mbank.launcher.rpc.model.ParamInfoBean;

/**
 * 指纹验证登录:参数信息(Uif10001)与指纹登录(GC021)的结果
 */
public interface IFingerValidationFragmentView {

    Context getParentContext();

    void showCommonDataSuccess(ParamInfoBean paramInfo, int what);

    void showCommonDataFailed(String error);

    void showProgress(String tip);

    void dismissProgress();

    void showProgressDialog(String tip);

    void dismissProgressDialog();

    void onFingerLoginSuccess(H5ResponseBean response);

    void onFingerLoginFailed(H5ResponseBean response);

    void onMarkErrorTimeFailed(H5ResponseBean response);
}
