/*
 * Each getInstance_ call builds a new instance and sets the inherited context field in its
 * constructor, so addEvent sees that context.
 */
package com.mobile.mbank.base.utils;

import android.content.Context;

/**
 * BehavorUtil 的子类，按 AndroidAnnotations 生成类的样子手写：注入 @RootContext
 */
public final class BehavorUtil_ extends BehavorUtil {
    private Context context_;

    private BehavorUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static BehavorUtil_ getInstance_(Context context) {
        return new BehavorUtil_(context);
    }

    private void init_() {
        this.context = context_;
    }
}
