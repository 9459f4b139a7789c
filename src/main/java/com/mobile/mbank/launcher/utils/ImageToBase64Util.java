package com.mobile.mbank.launcher.utils;

import android.graphics.Bitmap;

/**
 * Base64 与图片互转
 */
public class ImageToBase64Util {

    /**
     * Base64 字符串转图片；非法数据返回 null（同 Tools.stringToBitmap）
     */
    public static Bitmap base64StringToImage(String base64) {
        return Tools.stringToBitmap(base64);
    }
}
