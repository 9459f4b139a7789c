/*
 * Main page callbacks for the weather result, the signature and a progress dialog. Implementations
 * must switch to the UI thread before touching views.
 */
package com.mobile.mbank.launcher.view;

import com.mobile.mbank.launcher.rpc.model.GC18001ResultBean;

/**
 * 主页(MainActivity):天气、签名与登录进度。回调可能来自工作线程
 */
public interface IMainView {

    void onWeatherSuccess(GC18001ResultBean resultBean);

    void onWeatherFail(String error);

    void successSignature(String signature);

    void showProgressDialog(String tip);

    void dismissProgressDialog();
}
