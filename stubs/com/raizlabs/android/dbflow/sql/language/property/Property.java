// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a column of any type.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> extends BaseProperty<Property<T>> {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator eq(T value) {
        return op("=", value);
    }

    public Operator notEq(T value) {
        return op("!=", value);
    }
}
