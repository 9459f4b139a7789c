/*
 * Weather reply; only the temperature is exposed, through body.getTem().
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 天气应答
 */
public class GC18001ResultBean {
    public BodyBean body;

    public static class BodyBean {
        private String tem; //气温

        public String getTem() {
            return tem;
        }
    }
}
