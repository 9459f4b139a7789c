/*
 * Body shared by MC0011 and MC0006 replies; each floor is a TemplateGroupInfo.
 */
package com.mobile.mbank.launcher.rpc.model;

import com.mobile.mbank.template.api.common.api.model.TemplateGroupInfo;

import java.util.List;

/**
 * 页面楼层应答body(MC0011，广告图片 MC0006 同此结构)
 */
public class MC0011BodyResultBean {
    public List<TemplateGroupInfo> floorInfoList;
    public String pageVersion;
}
