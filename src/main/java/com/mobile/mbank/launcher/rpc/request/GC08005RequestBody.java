/*
 * Plain string body fields for the request, with no defaults, so any field left unset stays null.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询风险提示请求body
 */

public class GC08005RequestBody {
    public String pages;
    public String ArchiveTypeName;
    public String queryID;
    public String infoID; //风险提示ID
    public String ApproveDate;
}
