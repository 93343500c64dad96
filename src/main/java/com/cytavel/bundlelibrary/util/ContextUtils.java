package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.res.Configuration;

/** Context helpers for screens. */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * A context whose font scale is fixed at 1, so the system font size setting does not change
     * the app's layouts.
     */
    public static Context wrapContext(Context base) {
        if (base == null) {
            return null;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (configuration.fontScale == 1f) {
            return base;
        }
        configuration.fontScale = 1f;
        return base.createConfigurationContext(configuration);
    }
}
