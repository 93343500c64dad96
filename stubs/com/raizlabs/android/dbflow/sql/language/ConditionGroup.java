// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): conditions joined by AND/OR.
package com.raizlabs.android.dbflow.sql.language;

public class ConditionGroup implements SQLOperator {

    private final StringBuilder query = new StringBuilder();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    private ConditionGroup append(String separator, SQLOperator operator) {
        if (operator != null) {
            if (query.length() > 0) {
                query.append(separator);
            }
            query.append(operator.getQuery());
        }
        return this;
    }

    public ConditionGroup and(SQLOperator operator) {
        return append(" AND ", operator);
    }

    public ConditionGroup or(SQLOperator operator) {
        return append(" OR ", operator);
    }

    public int size() {
        return query.length() == 0 ? 0 : 1;
    }

    @Override
    public String getQuery() {
        return query.toString();
    }
}
