// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a migration that adds
// columns to a model's table; onPreMigrate declares them.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<TModel> {

    private final Class<TModel> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public void onPreMigrate() {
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
