package com.mobile.mbank.launcher.rpc.model;

/**
 * 风险提示单页图片应答，内容以 JSON 字符串放在 body.data 中(引号转义为 &quot;)
 */
public class GC08013Bean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String data;

        public String getData() {
            return data;
        }
    }
}
