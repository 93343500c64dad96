// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): the base of the generated
// table adapters. The generated subclass gives the SQL and the bindings; this base inserts, updates,
// saves, deletes and checks rows with them.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelAdapter<TModel extends Model> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract BaseProperty getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToContentValues(ContentValues contentValues, TModel model);

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper databaseWrapper);

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract TModel newInstance();

    public Number getAutoIncrementingId(TModel model) {
        return null;
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public void updateAutoIncrement(TModel model, Number id) {
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    private DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(TModel model) {
        return exists(model, database());
    }

    /** Inserts the row (an auto-increment id is given back to the model) and returns its row id. */
    public long insert(TModel model) {
        DatabaseStatement statement = database().compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1 && getAutoIncrementingColumnName() != null) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(TModel model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        return database().updateWithOnConflict(QueryBuilder.stripQuotes(getTableName()), values,
                getPrimaryConditionClause(model).getQuery(), null, SQLiteDatabase.CONFLICT_ABORT) > 0;
    }

    /** Updates the row when it exists, else inserts it. */
    public boolean save(TModel model) {
        if (exists(model)) {
            return update(model);
        }
        return insert(model) > -1;
    }

    public boolean delete(TModel model) {
        boolean deleted = database().delete(QueryBuilder.stripQuotes(getTableName()),
                getPrimaryConditionClause(model).getQuery(), null) > 0;
        if (deleted && getAutoIncrementingColumnName() != null) {
            updateAutoIncrement(model, 0);
        }
        return deleted;
    }
}
