/*
 * Reply holder with getters only; GC02012Bean extends it, so every field here also belongs to
 * GC02012 replies.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 生物识别开通情况应答，各状态 "1" 为已开通
 */
public class GC02011Bean {
    /**
     * Null when the reply has no body, so callers check getBody() before reading any status.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Reply error code as text, kept separate from the status fields.
         */
        private String errorCode;
        private String isOpenLoginType; //是否开通了登录方式
        private String touchStatus;     //指纹
        private String postureStatus;   //手势
        private String faceStatus;      //人脸

        public String getErrorCode() {
            return errorCode;
        }

        public String getIsOpenLoginType() {
            return isOpenLoginType;
        }

        public String getTouchStatus() {
            return touchStatus;
        }

        public String getPostureStatus() {
            return postureStatus;
        }

        public String getFaceStatus() {
            return faceStatus;
        }
    }
}
