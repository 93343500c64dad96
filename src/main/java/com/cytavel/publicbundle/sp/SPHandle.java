package com.cytavel.publicbundle.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes one named SharedPreferences file; writes use apply(). */
public final class SPHandle {

    private final SharedPreferences prefs;

    private SPHandle(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SPHandle getInstance(Context context, String name) {
        return new SPHandle(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The app's default preferences file. */
    public static SPHandle getDefault(Context context) {
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Removes every value of this file. */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
