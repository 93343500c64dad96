// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a int column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class IntProperty extends BaseProperty<IntProperty> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator eq(int value) {
        return op("=", value);
    }

    public Operator notEq(int value) {
        return op("!=", value);
    }

    public Operator greaterThan(int value) {
        return op(">", value);
    }

    public Operator lessThan(int value) {
        return op("<", value);
    }
}
