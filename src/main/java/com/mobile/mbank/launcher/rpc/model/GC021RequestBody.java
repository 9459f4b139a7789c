/*
 * Every field is a plain String, so codes such as loginType and result are sent as text.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 登录请求body
 */
public class GC021RequestBody {
    public String deviceNumber;
    public String loginType;  //登录类型，4-指纹
    public String cellphone;
    public String shortMsg;   //短信验证码
    public String userIdCard;
    public String result;     //本机验证结果，1-通过
}
