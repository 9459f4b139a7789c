/*
 * Narrows the requested permissions to those not yet granted and asks for only those in one system
 * request. Callers can therefore pass the full list every time.
 */
package com.mobile.mbank.launcher.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionsUtil {

    /**
     * 申请尚未授予的权限，结果回到 activity 的 onRequestPermissionsResult(requestCode, ...)；
     * 全部已授予时不再申请
     */
    public static void checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing is missing, no request is made and `onRequestPermissionsResult` never
        // arrives, so callers must not wait for it in that case.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }
}
