package com.mobile.mbank.launcher.utils;

import android.util.Base64;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * PDF 文件：Base64 写文件、按地址读取
 */
public class PdfDownloadUtil {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * 把 Base64 内容解码后写到 filePath（覆盖已有文件）
     */
    public static void decoderBase64File(String base64Code, String filePath) throws Exception {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            out.write(buffer);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 读取地址的全部内容：file:///android_asset/ 开头的从应用 assets 读，其余按 URL 读取
     *
     * @param useCaches URL 连接是否使用缓存
     */
    public static byte[] download(String url, boolean useCaches) throws Exception {
        InputStream in;
        if (url.startsWith(ASSET_PREFIX)) {
            in = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets()
                    .open(url.substring(ASSET_PREFIX.length()));
        } else {
            URLConnection connection = new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            in = connection.getInputStream();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
