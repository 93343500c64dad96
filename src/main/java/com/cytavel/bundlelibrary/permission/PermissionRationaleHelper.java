package com.cytavel.bundlelibrary.permission;

import android.app.AlertDialog;
import android.content.Context;

import com.cytavel.bundlelibrary.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

/**
 * For permissions the system no longer asks for: explains which are missing and offers the app's
 * settings page; action runs when the user comes back from it.
 */
public final class PermissionRationaleHelper {

    private PermissionRationaleHelper() {
    }

    public static void show(final Context context, List<String> deniedPermissions, final Setting.Action action) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.location_permission_request_title)
                .setMessage(PermissionRationaleUtil.buildRationaleMessage(context, deniedPermissions))
                .setPositiveButton(R.string.map_permission_setting, (dialog, which) ->
                        AndPermission.with(context).runtime().setting().onComeback(action).start())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
