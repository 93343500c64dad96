package com.cytavel.dbbundle.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Adapter of a (time, data) cache table keyed by time, the layout every HistoryRecord table of
 * mainNew has; the subclass names the model class and the table.
 */
public abstract class HistoryRecordTableAdapter<T extends HistoryRecord> extends ModelAdapter<T> {

    private final Class<T> modelClass;
    private final String table;
    private final LongProperty timeProperty;
    private final Property<String> dataProperty;

    protected HistoryRecordTableAdapter(DatabaseDefinition databaseDefinition, Class<T> modelClass, String table) {
        super(databaseDefinition);
        this.modelClass = modelClass;
        this.table = table;
        timeProperty = new LongProperty(modelClass, "time");
        dataProperty = new Property<String>(modelClass, "data");
    }

    @Override
    public final Class<T> getModelClass() {
        return modelClass;
    }

    @Override
    public final String getTableName() {
        return "`" + table + "`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`time`":
                return timeProperty;
            case "`data`":
                return dataProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return new IProperty[]{timeProperty, dataProperty};
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(T model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(timeProperty.eq(model.getTime()));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `" + table + "`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return getInsertStatementQuery();
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `" + table + "`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        statement.bindLong(start + 1, model.getTime());
        if (model.getData() != null) {
            statement.bindString(start + 2, model.getData());
        } else {
            statement.bindNull(start + 2);
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, T model) {
        values.put(timeProperty.getCursorKey(), model.getTime());
        if (model.getData() != null) {
            values.put(dataProperty.getCursorKey(), model.getData());
        } else {
            values.putNull(dataProperty.getCursorKey());
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final boolean exists(T model, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(modelClass).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, T model) {
        int index = cursor.getColumnIndex("time");
        model.setTime(index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : 0L);
        index = cursor.getColumnIndex("data");
        model.setData(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
    }
}
