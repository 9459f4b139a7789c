/*
 * Wraps MC0001BodyResultBean as the body of the reply.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 应用数据应答
 */
public class MC0001ResultBean {
    public MC0001BodyResultBean body;
}
