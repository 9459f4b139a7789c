/*
 * Wraps GC12002BodyResultBean as the body of the reply.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 社保卡地址应答
 */
public class GC12002ResultBean {
    public GC12002BodyResultBean body;
}
