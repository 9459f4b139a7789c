/*
 * Delegates the meta-data lookup to Tools and passes its declared NameNotFoundException on to the
 * caller.
 */
package com.mobile.mbank.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * 读取 manifest 中 application 的 meta-data，没有该键时为 ""
     */
    public static String getMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
        return Tools.getMetaData(context, key);
    }
}
