/*
 * RpcTaskHelper invokes exactly one of these methods for each request.
 */
package com.mobile.mbank.base.net.interfaces;

/**
 * RpcTaskHelper 的应答回调，两个方法都在主线程调用
 */
public interface IResponseCallback<T> {
    void onResponse(T response);

    void onFailure(int errorCode, String errorMsg);
}
