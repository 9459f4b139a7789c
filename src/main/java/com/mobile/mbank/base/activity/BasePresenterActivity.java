/*
 * Base MVP page that ties a presenter's lifetime to the page. The presenter is created and
 * attached in onCreate, and detached in onDestroy before BaseActivity's own teardown runs.
 */
package com.mobile.mbank.base.activity;

import android.os.Bundle;

import com.mobile.mbank.base.presenter.BasePresenter;

/**
 * MVP 页面基类：onCreate 时创建 presenter 并挂上本页面(本页面须实现 V)，onDestroy 时解除。
 */
public abstract class BasePresenterActivity<V, T extends BasePresenter<V>> extends BaseActivity {
    protected T mPresenter;

    protected abstract T CreatePresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = CreatePresenter();
        // V is erased at runtime, so this cast performs no check here.
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
