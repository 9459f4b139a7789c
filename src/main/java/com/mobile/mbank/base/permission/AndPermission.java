/*
 * Permission check built on ContextCompat.checkSelfPermission.
 */
package com.mobile.mbank.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AndPermission {

    /**
     * 所有权限都已授予时为 true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list skips the loop and returns true; the first permission not granted ends the
        // check.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
