/*
 * Static factories that build request objects for several gateway transactions. Each sets
 * operationType, a fresh common header from Tools and, where the type has one, a body filled from
 * the device ID, the caller's argument or a cached value. Every call builds a new object, so
 * callers can change what they receive without affecting other requests.
 */
package com.mobile.mbank.launcher.rpc;

import android.content.Context;

import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.launcher.rpc.request.CommonDoPostReq;
import com.mobile.mbank.launcher.rpc.request.MC0001DoPostReq;
import com.mobile.mbank.launcher.rpc.request.MC0001RequestBody;
import com.mobile.mbank.launcher.rpc.request.MC0006DoPostReq;
import com.mobile.mbank.launcher.rpc.request.MC0006RequestBody;
import com.mobile.mbank.launcher.rpc.request.MC0011DoPostReq;
import com.mobile.mbank.launcher.rpc.request.MC0011RequestBody;
import com.mobile.mbank.launcher.rpc.request.Mp5907DoPostReq;
import com.mobile.mbank.launcher.rpc.request.Mp5907RequestBody;
import com.mobile.mbank.launcher.utils.Tools;

/**
 * 组装经 RpcTaskHelper.performTask 发送的请求，operationType 即网关的交易码
 */
public class RpcRequestModel {

    /**
     * 应用数据：页面版本号、启动页与插屏广告版本号
     */
    public static BaseRequest getMC0001Request(Context context) {
        MC0001DoPostReq request = new MC0001DoPostReq();
        request.operationType = "MC0001";
        request.header = Tools.getCommonHeader();
        request.body = new MC0001RequestBody();
        // Each request with a body also sends the device ID from Tools.getDeviceID.
        request.body.deviceNumber = Tools.getDeviceID(context);
        return request;
    }

    /**
     * 页面 pageKey 的广告图片(启动页、插屏)
     */
    public static BaseRequest getMC0006Request(Context context, String pageKey) {
        MC0006DoPostReq request = new MC0006DoPostReq();
        request.operationType = "MC0006";
        request.header = Tools.getCommonHeader();
        request.body = new MC0006RequestBody();
        // pageKey is passed through unchecked, null included.
        request.body.pageKey = pageKey;
        request.body.deviceNumber = Tools.getDeviceID(context);
        return request;
    }

    /**
     * 页面组 pageType 的楼层数据
     */
    public static BaseRequest getMC0011Request(Context context, String pageType) {
        MC0011DoPostReq request = new MC0011DoPostReq();
        request.operationType = "MC0011";
        request.header = Tools.getCommonHeader();
        request.body = new MC0011RequestBody();
        // pageType is passed through as given.
        request.body.pageType = pageType;
        request.body.deviceNumber = Tools.getDeviceID(context);
        return request;
    }

    /**
     * 测试页的示例请求，只带通用请求头
     */
    public static BaseRequest getMp5698Request() {
        CommonDoPostReq request = new CommonDoPostReq();
        request.operationType = "Mp5698";
        // Builds a plain CommonDoPostReq, because this request has no body type.
        request.header = Tools.getCommonHeader();
        return request;
    }

    /**
     * 当前登录用户的最新信息，按登录时缓存的 userInfoToken 查询
     */
    public static BaseRequest getMp5907Request() {
        Mp5907DoPostReq request = new Mp5907DoPostReq();
        request.operationType = "Mp5907";
        request.header = Tools.getCommonHeader();
        request.body = new Mp5907RequestBody();
        // The token comes from AppCache at call time, so a call made before it is cached sends
        // whatever getCache returns.
        request.body.userInfoToken = AppCache.getInstance().getCache("userInfoToken", true);
        return request;
    }
}
