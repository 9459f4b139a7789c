package com.mobile.mbank.launcher.rpc.model;

/**
 * 开通/关闭登录方式应答，状态 "1" 表示该方式本次已处理
 */
public class GC02012Bean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String errorCode;
        private String touchStatus;   //指纹
        private String postureStatus; //手势
        private String faceStatus;    //人脸

        public String getErrorCode() {
            return errorCode;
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
