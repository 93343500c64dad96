/*
 * Starts DBFlow with its databases opened during initialisation, then checks the DB_NAME database
 * for integrity and deletes its file when the check fails. Exceptions from DBFlow set-up and from
 * the check are caught and logged, not rethrown. The check runs after set-up even when set-up has
 * thrown.
 */
package com.cytavel.dbbundle;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;

public class DbHelper {

    private static final String TAG = "DBHelper";

    /**
     * Passes the application context, not the one given, so DBFlow does not hold on to an
     * Activity.
     */
    public static void init(Context context) {
        FlowConfig.Builder builder = new FlowConfig.Builder(context.getApplicationContext())
                .openDatabasesOnInit(true); // 启动时就将数据库开启
        try {
            FlowManager.init(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "db init error", e);
        }

        // Runs even when FlowManager.init failed, since that error was only logged.
        checkDatabase(context);
    }

    /**
     * 删除数据库
     *
     * @param context 上下文
     * @param dbName  db名
     */
    private static void deleteDatabase(Context context, String dbName) {
        // Builds the file name by appending .db to dbName inside the app's database directory.
        File dbFile = context.getDatabasePath(dbName + ".db");
        // A missing file is a no-op, so calling this when nothing was created is harmless.
        if (dbFile == null || !dbFile.exists()) {
            return;
        }

        // A failed delete is only logged; the damaged file stays and init carries on.
        boolean deleteResult = dbFile.delete();
        if (!deleteResult) {
            Log.e(TAG, "delete db failed!");
        }
    }

    //检查数据库是否需要删除
    private static void checkDatabase(Context context) {
        // An error during the check is only logged; the database file stays.
        try {
            if (!FlowManager.isDatabaseIntegrityOk(DbMigrations.DB_NAME)) {
                deleteDatabase(context, DbMigrations.DB_NAME);
            }
        } catch (Exception e) {
            Log.e(TAG, "db integrity check error", e);
        }
    }
}
