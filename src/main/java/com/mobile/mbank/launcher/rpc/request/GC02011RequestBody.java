/*
 * Plain string body fields: user type, device number and cstNo.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 获取锁定状态请求body
 */


public class GC02011RequestBody {
    public String userType;
    public String deviceNumber;
    public String cstNo;
}
