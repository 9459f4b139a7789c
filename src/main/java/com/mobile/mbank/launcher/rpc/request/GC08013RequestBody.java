/*
 * Plain string body fields for the request; all of them start null.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 修改风险认可状态请求body
 */

public class GC08013RequestBody {
    public String infoID; //风险提示ID

    public String pageNo;  //页数即可

    public String queryID;
}
