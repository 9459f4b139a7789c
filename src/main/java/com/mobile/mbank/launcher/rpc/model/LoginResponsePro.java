/*
 * FingerValidationFragment reads body as the UserBean it caches after a fingerprint login.
 */
package com.mobile.mbank.launcher.rpc.model;

import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.base.model.request.CommoniCIFIDHeader;

/**
 * 登录应答(GC02006、GC02013、GC021)，body 即登录用户信息
 */
public class LoginResponsePro {
    public CommoniCIFIDHeader header;
    public UserBean body;
}
