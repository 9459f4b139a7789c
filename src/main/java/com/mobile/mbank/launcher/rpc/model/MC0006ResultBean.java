/*
 * Reuses MC0011BodyResultBean as its body type.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 广告图片应答，每个楼层是一组广告，styleInfoList 为其图片
 */
public class MC0006ResultBean {
    public MC0011BodyResultBean body;
}
