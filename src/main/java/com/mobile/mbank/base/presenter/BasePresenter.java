/*
 * Base presenter that holds a reference to its view, set by attachView and cleared by detachView.
 * It also offers a request helper over RpcTaskHelper that passes a response through unchanged. The
 * subclass callback decides whether a failure was handled; failures it does not handle are only
 * logged.
 */
package com.mobile.mbank.base.presenter;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.net.RpcTaskHelper;
import com.mobile.mbank.base.net.interfaces.IResponseCallback;

/**
 * MVP 中 presenter 的基类：持有界面，并提供不显示进度的通用请求
 */
public class BasePresenter<V> {
    /**
     * volatile so a read on any thread sees the latest attach or detach.
     */
    private volatile V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * 未绑定或已解绑时为 null
     */
    public V getView() {
        return view;
    }

    /**
     * 经 RpcTaskHelper 请求，回调在主线程；onFailure 返回 false(未处理)的失败记入日志
     */
    protected <T> void performTaskNProgress(BaseRequest request, Class<T> clazz, final OnTaskCallback<T> callback) {
        RpcTaskHelper.getInstance().performTask(request, clazz, new IResponseCallback<T>() {
            @Override
            public void onResponse(T response) {
                callback.onResponse(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (!callback.onFailure(errorCode, errorMsg)) {
                    // The log tag is the runtime subclass's simple name, not BasePresenter.
                    LoggerFactory.getTraceLogger().info(BasePresenter.this.getClass().getSimpleName(), "rpc failure " + errorCode + ": " + errorMsg);
                }
            }
        });
    }

    public interface OnTaskCallback<T> {
        void onResponse(T response);

        /**
         * @return 已自行处理时为 true
         */
        boolean onFailure(int errorCode, String errorMsg);
    }
}
