/*
 * The device number is the only value this request sends.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 应用数据请求body
 */

public class MC0001RequestBody {
    public String deviceNumber;
}
