package com.mobile.mbank.launcher.utils;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 当前交易时间，格式 yyyyMMddHHmmss，与 Tools.getTransTime 相同
     */
    public static String getTransTime() {
        return Tools.getTransTime();
    }
}
