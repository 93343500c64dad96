// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): the open SQLite database.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public Cursor rawQuery(String query, String[] selectionArgs) {
        return database.rawQuery(query, selectionArgs);
    }

    public DatabaseStatement compileStatement(String rawQuery) {
        return new DatabaseStatement(database.compileStatement(rawQuery));
    }

    public long updateWithOnConflict(String tableName, ContentValues values, String whereClause,
                                     String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(tableName, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
