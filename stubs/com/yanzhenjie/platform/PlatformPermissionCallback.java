// Stand-in for com.yanzhenjie.platform.PlatformPermissionCallback (not served): the callbacks of a PlatformPermission request.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public abstract class PlatformPermissionCallback {

    /** Before the system asks again for permissions denied once; the request goes on when rationale.execute() is called. */
    public void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor rationale) {
    }

    /** always: some permission was denied for good (the system asks no more); then onDenied(denied, granted) runs. */
    public void onDenied(boolean always, List<String> deniedPermissions, List<String> grantedPermissions) {
        onDenied(deniedPermissions, grantedPermissions);
    }

    public void onDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
    }

    public void onGranted(List<String> grantedPermissions) {
    }
}
