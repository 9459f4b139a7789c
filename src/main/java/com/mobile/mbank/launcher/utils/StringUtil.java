/*
 * Two thin helpers: an emptiness check that delegates to Tools, and money formatting with a new
 * DecimalFormat on each call.
 */
package com.mobile.mbank.launcher.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 与 Tools.isEmpty 相反：null、空串、纯空白及 "null" 都算空
     */
    public static boolean isNotEmpty(String str) {
        return !Tools.isEmpty(str);
    }

    /**
     * 按格式格式化金额，例如 ",###,##0.00" 把 1234567.5 格式化为 "1,234,567.50"
     */
    public static String parseMoney(String pattern, BigDecimal money) {
        // DecimalFormat uses the default locale's separators and rounds HALF_EVEN unless told
        // otherwise.
        return new DecimalFormat(pattern).format(money);
    }
}
