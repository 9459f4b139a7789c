package com.mobile.mbank.base.utils;

import android.content.Context;

import java.io.File;

/**
 * Resolves a file under the app cache directory, creating the subdirectory first.
 */
public class FileUtil {

    /**
     * 缓存目录下 dirName 子目录中的文件(目录不存在时建立)；建不了目录时为 null
     */
    public static File getCacheFile(Context context, String dirName, String fileName) {
        File dir = new File(context.getCacheDir(), dirName);
        // A regular file of the same name also makes mkdirs fail, which gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName);
    }
}
