/*
 * Result of parsing the GC01075 data string; getData().getNum() yields the points as text.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * GC01075 body.data 解析后的内容
 */
public class GC01075ResultDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String num; //积分数

        public String getNum() {
            return num;
        }
    }
}
