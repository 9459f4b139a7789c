/*
 * LifePresenter treats this as success only when errorCode is "0" and photoList is non-null.
 */
package com.mobile.mbank.launcher.rpc.model;

import java.util.List;

/**
 * 首页轮播图应答body
 */
public class INN000003ResponseBody {
    public String errorCode;
    public List<PhotoListBean> photoList;

    public static class PhotoListBean {
        public String files1; //图片路径，拼在 banner_file_server_address 之后
    }
}
