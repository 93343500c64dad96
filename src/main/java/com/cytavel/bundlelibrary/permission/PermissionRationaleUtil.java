/*
 * Builds a text explaining why storage, location and phone-state permissions are needed, for use
 * in a rationale prompt.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.bundlelibrary.R;

import java.util.Arrays;
import java.util.List;

public class PermissionRationaleUtil {

    /**
     * Adds one line per known permission in a fixed order: read storage, write storage, fine
     * location, phone state, each ending in a newline. Others add nothing, and an empty list gives
     * an empty string. For example, [CAMERA, WRITE_EXTERNAL_STORAGE] gives only the write-storage
     * text and a newline.
     */
    @NonNull
    public static String buildRationaleMessage(Context context, List<String> permissions) {
        StringBuilder messageBuilder = new StringBuilder();
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            messageBuilder.append(context.getString(R.string.permission_sdcard));
            messageBuilder.append("\n");
        }
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            messageBuilder.append(context.getString(R.string.permission_sdcard_write));
            messageBuilder.append("\n");
        }
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            messageBuilder.append(context.getString(R.string.permission_location));
            messageBuilder.append("\n");
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            messageBuilder.append(context.getString(R.string.permission_phone_state));
            messageBuilder.append("\n");
        }
        return messageBuilder.toString();
    }

    /**
     * The varargs are wrapped by Arrays.asList and passed to the list form, so the result is the
     * same as calling that form.
     */
    @Nullable
    public static String buildRationaleMessage(Context context, String... permissions) {
        return buildRationaleMessage(context, Arrays.asList(permissions));
    }
}
