package com.cytavel.publicbundle.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** One helper per SharedPreferences file name; values are written with apply(). */
public final class SharedPrefsHelper {

    private static final Map<String, SharedPrefsHelper> INSTANCES = new HashMap<>();

    private final Context app;
    private final SharedPreferences prefs;

    private SharedPrefsHelper(Context app, SharedPreferences prefs) {
        this.app = app;
        this.prefs = prefs;
    }

    /** The app's default preferences file. */
    public static SharedPrefsHelper getInstance(Context context) {
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public static synchronized SharedPrefsHelper getInstance(Context context, String name) {
        SharedPrefsHelper helper = INSTANCES.get(name);
        // A helper kept for another Application (each Robolectric test boots a new one) is made again.
        Context app = context != null ? context.getApplicationContext() : null;
        if (helper == null || (app != null && helper.app != app)) {
            helper = new SharedPrefsHelper(app, app.getSharedPreferences(name, Context.MODE_PRIVATE));
            INSTANCES.put(name, helper);
        }
        return helper;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
