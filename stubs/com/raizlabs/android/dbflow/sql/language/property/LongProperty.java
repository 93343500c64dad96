// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a long column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class LongProperty extends BaseProperty<LongProperty> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator eq(long value) {
        return op("=", value);
    }

    public Operator notEq(long value) {
        return op("!=", value);
    }

    public Operator greaterThan(long value) {
        return op(">", value);
    }

    public Operator lessThan(long value) {
        return op("<", value);
    }
}
