/*
 * Checks, and can request, write access to external storage for an activity. On Android 6.0 and
 * later the runtime grant of WRITE_EXTERNAL_STORAGE decides the result; earlier versions return
 * true because permissions there are granted at install. Both methods act on the activity passed
 * as an argument.
 */
package com.ralvivo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionSystem {
    /**
     * Read and write are requested together, although only the write grant is checked.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private Activity activity = null;

    public PermissionSystem(Activity activity) {
        this.activity = activity;
    }

    // 检查文件读写的权限兼容6.0和6.0以下版本
    public boolean checkStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    // 检查文件读写的权限兼容6.0和6.0以下版本,同时去申请
    public boolean verifyStoragePermissions(Activity activity, int code) {
        // Check if we have write permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (activity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The request returns at once with false; the user's answer arrives later in
                    // the activity's onRequestPermissionsResult with this code, so callers must
                    // handle the grant there.
                    activity.requestPermissions(PERMISSIONS_STORAGE, code);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
