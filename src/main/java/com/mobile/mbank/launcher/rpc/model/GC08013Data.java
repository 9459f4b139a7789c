package com.mobile.mbank.launcher.rpc.model;

/**
 * GC08013 body.data 解析后的内容
 */
public class GC08013Data {
    public String code;
    public String msg;
    public String data; //该页图片的 Base64
}
