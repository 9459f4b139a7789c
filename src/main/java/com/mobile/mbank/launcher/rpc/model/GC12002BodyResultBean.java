/*
 * Reply body holding the error code and the page address.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 社保卡地址应答body
 */
public class GC12002BodyResultBean {
    public String errorCode;
    public String url; //社保卡页面地址
}
