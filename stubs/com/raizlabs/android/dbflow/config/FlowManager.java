// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): keeps the configuration and
// checks a database file's integrity the way DBFlow does (PRAGMA quick_check).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class FlowManager {

    private static volatile FlowConfig sConfig;

    public static void init(FlowConfig config) {
        sConfig = config;
    }

    public static Context getContext() {
        if (sConfig == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return sConfig.getContext();
    }

    /** A database that does not exist yet is intact; one that fails quick_check is not. */
    public static boolean isDatabaseIntegrityOk(String databaseName) {
        File file = getContext().getDatabasePath(databaseName + ".db");
        if (!file.exists()) {
            return true;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("PRAGMA quick_check(1)", null)) {
            return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
        } finally {
            db.close();
        }
    }
}
