package com.mobile.mbank.launcher.rpc.model;

/**
 * 开通/关闭登录方式应答，结构同 GC02011(不带 isOpenLoginType)；状态 "1" 表示该方式本次已处理
 */
public class GC02012Bean extends GC02011Bean {
}
