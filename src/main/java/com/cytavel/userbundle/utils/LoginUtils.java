package com.cytavel.userbundle.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Link helpers of the user pages. */
public final class LoginUtils {

    private LoginUtils() {
    }

    /** The link's query parameter, or defaultValue when it is absent or empty. */
    public static String getQueryParameter(Uri uri, String key, String defaultValue) {
        String value = uri.getQueryParameter(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
