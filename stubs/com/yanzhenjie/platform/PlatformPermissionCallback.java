// Stand-in for com.yanzhenjie.platform.PlatformPermissionCallback (not served): the callbacks of a PlatformPermission request.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public abstract class PlatformPermissionCallback {

    /** Before the system asks again for permissions denied once; the request goes on when rationale.execute() is called. */
    public void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor rationale) {
    }

    public void onDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
    }

    public void onGranted(List<String> grantedPermissions) {
    }
}
