/*
 * Plain body fields for the request, all carried as strings.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 重要通知请求body
 */

public class GC01075RequestBody {
    public String queryID;
    public String infoID;
    public String pages;
}
