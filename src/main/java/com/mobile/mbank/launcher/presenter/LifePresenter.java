/*
 * Presenter for the life page that fetches carousel images and reports them to ILifeView. It uses
 * one request type and one reply wrapper.
 */
package com.mobile.mbank.launcher.presenter;

import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.launcher.rpc.model.INN000003ResponseBody;
import com.mobile.mbank.launcher.rpc.model.WEB080101RequestBody;
import com.mobile.mbank.launcher.view.ILifeView;

/**
 * 生活页:首页轮播图(交易码 INN000003)
 */
public class LifePresenter extends BasePresenter<ILifeView> {

    /**
     * INN000003 的应答报文
     */
    public static class INN000003ResultBean {
        /**
         * Null when the reply carries no body, which sends the result down the fail path.
         */
        public INN000003ResponseBody body;
    }

    /**
     * 请求轮播图;errorCode 为"0"且有图片列表时回调 onINN000001Success,否则 onINN000001Fail
     */
    public void INN000001(WEB080101RequestBody requestBody, String tip) {
        performTaskNProgress(requestBody, INN000003ResultBean.class, new OnTaskCallback<INN000003ResultBean>() {
            @Override
            public void onResponse(INN000003ResultBean response) {
                // The view may already be detached when the reply arrives; if so, the result is
                // dropped.
                if (getView() == null) {
                    return;
                }
                if (response != null && response.body != null && "0".equals(response.body.errorCode)
                        && response.body.photoList != null) {
                    getView().onINN000001Success(response.body.photoList);
                } else {
                    // Example: body errorCode "0" with photoList null fails with "0"; a missing
                    // reply or body fails with "".
                    getView().onINN000001Fail(response == null || response.body == null ? "" : response.body.errorCode);
                }
            }

            @Override
            public boolean onFailure(int errorCode, String errorMsg) {
                // Transport failures pass the gateway message instead of a code.
                if (getView() != null) {
                    getView().onINN000001Fail(errorMsg);
                }
                return false;
            }
        });
    }
}
