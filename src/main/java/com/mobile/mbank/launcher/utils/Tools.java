/*
 * Extends the base Tools with request-header builders and a shared click debouncer.
 * `getCommonHeader` copies the no-iCIFID header into a CommoniCIFIDHeader through a JSON round
 * trip, then sets `iCIFID` from AppCache.
 */
package com.mobile.mbank.launcher.utils;

import com.alibaba.fastjson.JSON;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.request.CommonHeader;
import com.mobile.mbank.base.model.request.CommoniCIFIDHeader;

/**
 * 在 base 的 Tools 之上加：带 iCIFID 的通用请求头、不带 iCIFID 的通用请求头、防重复点击
 */
public class Tools extends com.mobile.mbank.base.utils.Tools {

    /**
     * One static debouncer shared by every caller of `isNotFastClick`.
     */
    private static final FastClick FAST_CLICK = new FastClick();

    /**
     * 通用请求头（同 getNoiCIFIDCommonHeader 的各字段），另带登录时缓存的 iCIFID；未登录时 iCIFID 为空
     */
    public static CommoniCIFIDHeader getCommonHeader() {
        // The JSON round trip copies every field whose name matches, so fields of the base header
        // carry over without being listed here.
        CommoniCIFIDHeader header = JSON.parseObject(JSON.toJSONString(getNoiCIFIDCommonHeader()), CommoniCIFIDHeader.class);
        header.iCIFID = AppCache.getInstance().getCache("iCIFID", true);
        return header;
    }

    /**
     * 不带 iCIFID 的通用请求头，用于登录前的请求（GC02006、GC02011、GC02013）
     */
    public static CommonHeader getNoiCIFIDCommonHeader() {
        // Names the base class explicitly, because an unqualified `getCommonHeader()` would call
        // this class's method of the same name.
        return com.mobile.mbank.base.utils.Tools.getCommonHeader();
    }

    /**
     * 距上一次有效点击不足1秒时返回false；所有页面共用同一个计时
     */
    public static boolean isNotFastClick() {
        return FAST_CLICK.isNotFastClick();
    }
}
