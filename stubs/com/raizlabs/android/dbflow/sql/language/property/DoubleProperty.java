// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a double column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class DoubleProperty extends BaseProperty<DoubleProperty> {

    public DoubleProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator eq(double value) {
        return op("=", value);
    }

    public Operator notEq(double value) {
        return op("!=", value);
    }

    public Operator greaterThan(double value) {
        return op(">", value);
    }

    public Operator lessThan(double value) {
        return op("<", value);
    }
}
