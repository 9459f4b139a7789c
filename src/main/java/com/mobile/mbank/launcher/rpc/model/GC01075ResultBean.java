package com.mobile.mbank.launcher.rpc.model;

/**
 * 预约积分应答，积分数以 JSON 字符串放在 body.data 中(引号转义为 &quot;)
 */
public class GC01075ResultBean {
    public BodyBean body;

    public static class BodyBean {
        private String data;

        public String getData() {
            return data;
        }
    }
}
