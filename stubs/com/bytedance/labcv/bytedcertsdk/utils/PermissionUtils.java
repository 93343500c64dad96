// Stand-in for the Volcengine (BytedCert) face SDK's permission helper: asks the system for the permissions
// (the camera unless others are named) and answers the callback once the activity hands the result back.
package com.bytedance.labcv.bytedcertsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.labcv.bytedcertsdk.callback.PermissionCallback;

public class PermissionUtils {
    public static final int REQUEST_CODE = 1024;
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static PermissionCallback pending;

    public static boolean checkHasPermission(Activity activity, String[] permissions) {
        for (String permission : permissions == null ? CAMERA : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkPermissionAndStartFaceLive(Activity activity, PermissionCallback callback) {
        checkPermissionAndStart(activity, CAMERA, callback);
    }

    public static void checkPermissionAndStart(Activity activity, String[] permissions, PermissionCallback callback) {
        if (checkHasPermission(activity, permissions)) {
            callback.allow();
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        pending = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.allow();
        } else {
            callback.deny();
        }
    }
}
