/*
 * Wraps MC0011BodyResultBean; MC0006ResultBean has the same shape.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 页面楼层应答
 */
public class MC0011ResultBean {
    public MC0011BodyResultBean body;
}
