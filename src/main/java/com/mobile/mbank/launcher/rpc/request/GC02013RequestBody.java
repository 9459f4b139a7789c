/*
 * String body fields for the request. All of them start null except result, which is preset to "0"
 * before any caller sets it.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 解锁请求body
 */


public class GC02013RequestBody {
    public String userType;
    public String loginType;//登录类型
    public String linkPersonName;
    public String linkPersonCtype;
    public String cstNo;
    public String deviceNumber;
    public String linkPersonCid;
    public String result = "0";//是否认可，0-认可，1-不认可
}
