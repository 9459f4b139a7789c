/*
 * The constructor fixes the transaction code and attaches a new common header, so a caller only
 * needs to construct it before passing it to LifePresenter.
 */
package com.mobile.mbank.launcher.rpc.model;

import com.mobile.mbank.launcher.rpc.request.CommonDoPostReq;
import com.mobile.mbank.launcher.utils.Tools;

/**
 * 首页轮播图请求(交易码 INN000003)，经 RpcTaskHelper 发送，应答 body 为 INN000003ResponseBody
 */
public class WEB080101RequestBody extends CommonDoPostReq {

    public WEB080101RequestBody() {
        // Matches the INN000003ResultBean type that LifePresenter parses the reply into.
        operationType = "INN000003";
        header = Tools.getCommonHeader();
    }
}
