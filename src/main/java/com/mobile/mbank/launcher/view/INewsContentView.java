/*
 * Either `success` with the loaded NewsBean, or `fail` with a message.
 */
package com.mobile.mbank.launcher.view;

import com.mobile.mbank.launcher.bean.NewsBean;

/**
 * 资讯栏目列表:一次加载的结果
 */
public interface INewsContentView {

    void success(NewsBean data);

    void fail(String message);
}
