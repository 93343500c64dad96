// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a named column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public abstract class BaseProperty<P extends BaseProperty> implements IProperty<P> {

    protected final Class<?> table;
    private final String columnName;

    protected BaseProperty(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = QueryBuilder.stripQuotes(columnName);
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quote(columnName);
    }

    @Override
    public String getCursorKey() {
        return columnName;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    protected Operator op(String operation, Object value) {
        return new Operator(getQuery(), operation, value);
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
