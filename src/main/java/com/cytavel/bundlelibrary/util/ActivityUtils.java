package com.cytavel.bundlelibrary.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the activity most recently created through BaseActivity, without keeping it alive. */
public final class ActivityUtils {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityUtils() {
    }

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }
}
