/*
 * Downloads a batch of image URLs with Glide and copies each file into files/ad/subDir, named by
 * the hex hash of its URL so getADImgFile finds it later. The instance counts saved images and
 * holds a failure flag across the batch. It reports onSuccess once after the last save, or onFail
 * once at the first error. Neither field is ever reset, so both accumulate over every batch run on
 * one instance.
 */
package com.mobile.mbank.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 广告图片下载：用 Glide 下载每张图片，存到广告目录(files/ad)下的子目录中
 */
public class GlideSaveADImgUtil {

    public interface IDownload {
        void onSuccess();

        void onFail();
    }

    /**
     * Counts every image copied, including those saved after a failure.
     */
    private int savedCount;
    /**
     * Set at the first failure; after that, neither callback fires again.
     */
    private boolean failed;

    private static Context appContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static File getSubADImgDir(String subDir) {
        return new File(new File(appContext().getFilesDir(), "ad"), subDir);
    }

    /**
     * 图片 url 在子目录中对应的文件
     */
    public static File getADImgFile(String subDir, String url) {
        // String.valueOf turns a null url into the text null before hashing, and negative hashes
        // print unsigned, so -1 gives ffffffff.
        return new File(getSubADImgDir(subDir), Integer.toHexString(String.valueOf(url).hashCode()));
    }

    /**
     * 删除子目录中保存的所有图片
     */
    public static void deleteSubADImg(String subDir) {
        // listFiles returns null when the directory is missing, which leaves nothing to delete.
        File[] files = getSubADImgDir(subDir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 在主线程上下载；全部保存后回调一次 onSuccess，有一张失败即回调一次 onFail
     */
    public void savePicture(final String[] urls, final IDownload callback, final String subDir) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Makes sure the target directory exists before any copy runs.
                getSubADImgDir(subDir).mkdirs();
                // An empty batch succeeds at once, since no save would ever reach the count.
                if (urls.length == 0) {
                    callback.onSuccess();
                    return;
                }
                for (final String url : urls) {
                    // downloadOnly fetches the image into Glide's cache and hands over that file,
                    // which is then copied out.
                    Glide.with(appContext()).load(url).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                            try {
                                copy(resource, getADImgFile(subDir, url));
                                // Example: with 3 urls, success fires when the third save arrives;
                                // if the second had failed first, it never fires.
                                onSaved(urls.length, callback);
                            } catch (IOException e) {
                                onFailed(callback);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            onFailed(callback);
                        }
                    });
                }
            }
        });
    }

    private void onSaved(int total, IDownload callback) {
        savedCount++;
        if (!failed && savedCount == total) {
            callback.onSuccess();
        }
    }

    private void onFailed(IDownload callback) {
        if (!failed) {
            failed = true;
            callback.onFail();
        }
    }

    private static void copy(File from, File to) throws IOException {
        // Copies in 8 KB chunks; the nested finally blocks close the output and then the input,
        // even when a read or write throws.
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
