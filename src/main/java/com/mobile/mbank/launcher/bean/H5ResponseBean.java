/*
 * Carries a result code and message; the two-argument constructor leaves userBean null, and the
 * three-argument one sets all three public fields.
 */
package com.mobile.mbank.launcher.bean;

import com.mobile.mbank.base.model.UserBean;

/**
 * 指纹登录的结果，交给指纹登录页；失败码 CIF01003001 时带上应答中的用户信息
 */
public class H5ResponseBean {
    public String errorCode;
    public String errorMsg;
    public UserBean userBean;

    public H5ResponseBean(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public H5ResponseBean(String errorCode, String errorMsg, UserBean userBean) {
        this(errorCode, errorMsg);
        this.userBean = userBean;
    }
}
