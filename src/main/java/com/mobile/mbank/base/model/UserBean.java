/*
 * Plain public-field data holder that AppCache writes to and reads from JSON with fastjson, to
 * keep the logged-in user across runs.
 */
package com.mobile.mbank.base.model;

/**
 * 登录用户信息，即登录应答(GC02006、GC021、GC02013)的 body
 */
public class UserBean {
    public String errorCode;
    public String errorMsg;
    public String userInfoToken;
    public String buscode;
    public String cellphone;
    public String userIdCard;
    public String realname;
    public String username;
    public String headImg;//头像 Base64
    public String cstNo;//客户号
    public String iCIFID;
    public String account_type;//用户类型
    public String userLevel;//实名等级，如 "L3"

    public String getHeadImg() {
        return headImg;
    }

    public void setiCIFID(String iCIFID) {
        this.iCIFID = iCIFID;
    }
}
