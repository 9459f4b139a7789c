/*
 * Reply wrapper whose signature text is read through body.getSignature().
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 个性签名应答
 */
public class GC02007ResultBean {
    public BodyBean body;

    public static class BodyBean {
        private String signature;

        public String getSignature() {
            return signature;
        }
    }
}
