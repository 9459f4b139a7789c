/*
 * The page group code from MC0001 and the device number select the floors returned.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 页面楼层数据请求body
 */

public class MC0011RequestBody {
    public String pageType; //MC0001中对应的页面组号，如理财首页 "02"
    public String deviceNumber;
}
