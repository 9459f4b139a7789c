package com.mobile.mbank.launcher.utils;

import android.util.Base64;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * PDF 文件：Base64 写文件、读取 assets 中的文件
 */
public class PdfDownloadUtil {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * 把 Base64 内容解码后写到 filePath（覆盖已有文件）
     */
    public static void decoderBase64File(String base64Code, String filePath) throws Exception {
        // Malformed Base64 throws IllegalArgumentException here, before the output file is opened
        // or created.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            out.write(buffer);
            out.flush();
        } finally {
            // `finally` closes the stream even when the write fails; the exception still
            // propagates to the caller.
            out.close();
        }
    }

    /**
     * 读取 assets 中文件(url 以 file:///android_asset/ 开头)的全部内容；useCaches 对 assets 不起作用
     */
    public static byte[] download(String url, boolean useCaches) throws Exception {
        InputStream in = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets()
                .open(url.substring(ASSET_PREFIX.length()));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until `read` returns -1 at end of stream.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
