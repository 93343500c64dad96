// Stand-in for com.yanzhenjie.platform.PlatformPermission (not served): a runtime-permission request through AndPermission,
// reporting to a PlatformPermissionCallback.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformPermission {

    private static final PlatformPermission INSTANCE = new PlatformPermission();

    public static PlatformPermission getInstance() {
        return INSTANCE;
    }

    /** title and message describe the request for the guide the caller shows; the system dialog shows its own text. */
    public void requestPermission(Context context, String title, String message,
                                  final PlatformPermissionCallback callback, final String... permissions) {
        AndPermission.with(context).runtime().permission(permissions)
                .rationale((ctx, data, executor) -> callback.beforeRationaleExec(ctx, data, executor))
                .onGranted(granted -> callback.onGranted(granted))
                .onDenied(denied -> {
                    List<String> granted = new ArrayList<>(Arrays.asList(permissions));
                    granted.removeAll(denied);
                    callback.onDenied(AndPermission.hasAlwaysDeniedPermission(context, denied), denied, granted);
                })
                .start();
    }

    /** Ends this requester's use; a request holds nothing past its callbacks. */
    public void release() {
    }
}
