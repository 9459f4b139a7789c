/*
 * Single-field body for the request; cityName starts null until it is set.
 */
package com.mobile.mbank.launcher.rpc.request;

/**
 * 查询预约网点请求body
 */

public class GC18001RequestBody {
    public String cityName; //城市名称

}
