/*
 * Declares no fields; it holds only the empty SalingProListBean type.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 在售产品，列表项类型供资产列表点击回调使用
 */
public class WEB080101Bean {

    public static class SalingProListBean {
    }
}
