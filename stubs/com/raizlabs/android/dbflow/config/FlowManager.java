// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): keeps the configuration, loads
// the generated database holders (GeneratedDatabaseHolder and those the config adds), finds each
// model's database and adapter, and checks a database file's integrity (PRAGMA quick_check).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class FlowManager {

    private static final String DEFAULT_DATABASE_HOLDER =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static volatile FlowConfig sConfig;
    private static final DatabaseHolder globalHolder = new DatabaseHolder();
    private static final Set<Class<? extends DatabaseHolder>> loadedHolders = new HashSet<>();

    public static synchronized void init(FlowConfig config) {
        if (sConfig == null || sConfig.getContext() != config.getContext()) {
            // another application (a new process): its databases are opened afresh
            globalHolder.reset();
            loadedHolders.clear();
        }
        sConfig = config;
        try {
            loadDatabaseHolder(Class.forName(DEFAULT_DATABASE_HOLDER).asSubclass(DatabaseHolder.class));
        } catch (ClassNotFoundException ignored) {
            // no generated main holder: only the holders the config names
        }
        for (Class<? extends DatabaseHolder> holder : config.databaseHolders()) {
            loadDatabaseHolder(holder);
        }
        if (config.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : globalHolder.getDatabaseDefinitions()) {
                definition.getWritableDatabase();
            }
        }
    }

    /** Closes every open database and forgets the configuration; init starts over. */
    public static synchronized void destroy() {
        for (DatabaseDefinition definition : globalHolder.getDatabaseDefinitions()) {
            definition.destroy();
        }
        globalHolder.reset();
        loadedHolders.clear();
        sConfig = null;
    }

    private static void loadDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
        if (loadedHolders.contains(holderClass)) {
            return;
        }
        try {
            globalHolder.add(holderClass.newInstance());
            loadedHolders.add(holderClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create database holder " + holderClass, e);
        }
    }

    public static Context getContext() {
        if (sConfig == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return sConfig.getContext();
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = globalHolder.getDatabaseForTable(table);
        if (definition == null) {
            throw new InvalidDBConfiguration("Model object: " + table.getName()
                    + " is not registered with a Database. Did you forget an annotation?");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static String getTableName(Class<?> table) {
        ModelAdapter adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new InvalidDBConfiguration("No model adapter for " + table.getName());
        }
        return adapter.getTableName();
    }

    public static ModelAdapter getModelAdapter(Class<?> table) {
        ModelAdapter adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new InvalidDBConfiguration("No model adapter for " + table.getName());
        }
        return adapter;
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
