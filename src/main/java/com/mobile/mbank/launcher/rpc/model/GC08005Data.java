package com.mobile.mbank.launcher.rpc.model;

/**
 * GC08005 body.data 解析后的内容
 */
public class GC08005Data {
    private String fileId; //验证页打开的文件 id

    public String getFileId() {
        return fileId;
    }
}
