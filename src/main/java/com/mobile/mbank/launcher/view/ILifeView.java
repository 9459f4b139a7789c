/*
 * Carousel result callbacks: success receives the INN000003 photo list, failure receives a
 * message.
 */
package com.mobile.mbank.launcher.view;

import com.mobile.mbank.launcher.rpc.model.INN000003ResponseBody;

import java.util.List;

/**
 * 生活页:首页轮播图(INN000003)
 */
public interface ILifeView {

    void onINN000001Success(List<INN000003ResponseBody.PhotoListBean> chartList);

    void onINN000001Fail(String error);
}
