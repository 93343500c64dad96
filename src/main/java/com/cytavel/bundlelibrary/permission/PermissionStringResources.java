/*
 * Builds guide text for permissions from string resources, one line per matching permission with a
 * trailing newline, in a fixed order. It covers only read/write storage, fine location and phone
 * state; any other permission contributes nothing. AppNecessaryPermissionDelegateV2 uses it for
 * the rationale of its guide dialog.
 */
package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import com.cytavel.bundlelibrary.R;

import java.util.Arrays;
import java.util.List;

public class PermissionStringResources {
    /**
     * An empty or unmatched list returns an empty string; the context is used only when a
     * permission matches.
     */
    public static String describePermissions(Context context, List<String> permissionStrings) {
        StringBuilder stringBuilder = new StringBuilder();
        if (permissionStrings.contains(
                "android.permission.READ_EXTERNAL_STORAGE")) {
            stringBuilder.append(context.getString(R.string.bundlelibrary_permission_read_storage));
            stringBuilder.append("\n");
        }
        if (permissionStrings.contains(
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            stringBuilder.append(context.getString(R.string.bundlelibrary_permission_write_storage));
            stringBuilder.append("\n");
        }
        if (permissionStrings.contains(
                "android.permission.ACCESS_FINE_LOCATION")) {
            stringBuilder.append(context.getString(R.string.bundlelibrary_permission_location));
            stringBuilder.append("\n");
        }

        if (permissionStrings.contains(
                "android.permission.READ_PHONE_STATE")) {
            stringBuilder.append(context.getString(R.string.bundlelibrary_permission_read_status_phone));
            stringBuilder.append("\n");

        }
        return stringBuilder.toString();
    }

    public static String describePermissions(Context context, String... permissions) {
        return describePermissions(context, Arrays.asList(permissions));
    }

}
