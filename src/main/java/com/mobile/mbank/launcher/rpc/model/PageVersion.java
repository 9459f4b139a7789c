/*
 * One entry of MC0001BodyResultBean.pageVersionList, pairing a page group with its version.
 */
package com.mobile.mbank.launcher.rpc.model;

/**
 * 页面组的版本号
 */
public class PageVersion {
    public String pageGroupId;
    public String pageVersion;
}
