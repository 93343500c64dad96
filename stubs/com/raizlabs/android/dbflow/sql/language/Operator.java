// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a column compared with a
// value, the value written into the SQL the way DBFlow does (strings escaped, booleans as 0/1).
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import java.util.Date;

public class Operator implements SQLOperator {

    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String quotedColumn, String operation, Object value) {
        this.column = quotedColumn;
        this.operation = operation;
        this.value = value;
    }

    static String toSql(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }

    @Override
    public String getQuery() {
        if (value == null && "=".equals(operation)) {
            return column + " IS NULL";
        }
        return column + operation + toSql(value);
    }
}
