// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a migration that adds
// columns to a model's table; onPreMigrate declares them, migrate runs the ALTER TABLE statements.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<TModel> implements Migration {

    private final Class<TModel> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    @Override
    public void onPreMigrate() {
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = QueryBuilder.stripQuotes(FlowManager.getTableName(table));
        for (String statement : getAlterStatements(tableName)) {
            database.execSQL(statement);
        }
    }

    @Override
    public void onPostMigrate() {
        columnDefinitions.clear();
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add("`" + columnName + "` " + type.name());
        return this;
    }

    public Class<TModel> getTable() {
        return table;
    }

    /** The ALTER TABLE statements for the table named tableName. */
    public List<String> getAlterStatements(String tableName) {
        List<String> statements = new ArrayList<>();
        for (String column : columnDefinitions) {
            statements.add("ALTER TABLE `" + tableName + "` ADD COLUMN " + column);
        }
        return statements;
    }
}
