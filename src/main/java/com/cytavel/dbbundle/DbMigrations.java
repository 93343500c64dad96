/*
 * Declares the database name and schema version, together with DBFlow alter-table migrations that
 * each add columns to RideCardHistory2 or LoginInfo2 in onPreMigrate. Each migration takes its
 * table class through the constructor and passes it on to AlterTableMigration. The migrations only
 * add columns; none drops or renames one.
 */
package com.cytavel.dbbundle;

import com.cytavel.dbbundle.columns.RideCardHistory2;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Only a holder for constants and nested migration classes; it is never meant to be extended.
 */
public final class DbMigrations {

    /**
     * Also used by DbHelper for the integrity check and to find the file to delete, named
     * mainNew.db on disk.
     */
    public static final String DB_NAME = "mainNew";
    public static final int DB_VERSION = 12;

    public static class CityNameMigration extends AlterTableMigration<RideCardHistory2> {

        public CityNameMigration(Class<RideCardHistory2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds a nullable TEXT column, so rows that already exist get null for cityName.
            addColumn(SQLiteType.TEXT, "cityName");
        }
    }

    public static class PoiIdMigration extends AlterTableMigration<RideCardHistory2> {

        public PoiIdMigration(Class<RideCardHistory2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Existing rows get a null poiId after this column is added.
            addColumn(SQLiteType.TEXT, "poiId");
        }
    }

    public static class TicketMigration extends AlterTableMigration<LoginInfo2> {

        public TicketMigration(Class<LoginInfo2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Targets the login table rather than the ride card history table.
            addColumn(SQLiteType.TEXT, "ticket");
        }
    }
    public static class UserIdMigration extends AlterTableMigration<RideCardHistory2> {

        public UserIdMigration(Class<RideCardHistory2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // A TEXT column, so any numeric id is stored as text.
            addColumn(SQLiteType.TEXT, "userId");
        }
    }
    public static class UserNewIdMigration extends AlterTableMigration<LoginInfo2> {

        public UserNewIdMigration(Class<LoginInfo2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // A separate column from any earlier user id column, also added to the login table.
            addColumn(SQLiteType.TEXT, "userNewId");
        }
    }

    public static class AdInfoMigration extends AlterTableMigration<RideCardHistory2> {

        public AdInfoMigration(Class<RideCardHistory2> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The three columns are added together in one migration; existing rows get null in
            // each of them, including the INTEGER distance column.
            addColumn(SQLiteType.TEXT, "type");
            addColumn(SQLiteType.TEXT, "adName");
            addColumn(SQLiteType.INTEGER, "distance");
        }
    }
}
