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

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
