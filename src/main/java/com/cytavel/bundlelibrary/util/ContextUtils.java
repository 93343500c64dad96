package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    /**
     * The numeric part of a version name as the server expects it: "5.12.0-debug" gives "5.12.0".
     * A name without digits is returned as it is (null stays null).
     */
    public static String formatVersion(String versionName) {
        if (versionName == null) {
            return null;
        }
        Matcher matcher = VERSION.matcher(versionName);
        return matcher.find() ? matcher.group() : versionName;
    }

    /** Hides the soft keyboard of the screen's focused view, if it shows one. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** When the device last booted, in milliseconds since the epoch. */
    public static long getBootTime() {
        return System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();
    }
}
