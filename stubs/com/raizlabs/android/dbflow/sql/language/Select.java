// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): SELECT ... FROM a model's
// table, with WHERE, ORDER BY and LIMIT, read back through the model's adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Select {

    private final String columns;

    public Select(Method... methods) {
        StringBuilder builder = new StringBuilder();
        for (Method method : methods) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(method.getQuery());
        }
        columns = builder.length() == 0 ? "*" : builder.toString();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    public static class From<T> {
        private final Select select;
        private final Class<T> table;
        private final ConditionGroup where = ConditionGroup.clause();
        private String orderBy;
        private int limit = -1;

        From(Select select, Class<T> table) {
            this.select = select;
            this.table = table;
        }

        public From<T> where(SQLOperator... conditions) {
            for (SQLOperator condition : conditions) {
                where.and(condition);
            }
            return this;
        }

        public From<T> and(SQLOperator condition) {
            where.and(condition);
            return this;
        }

        public From<T> orderBy(String quotedColumn, boolean ascending) {
            orderBy = quotedColumn + (ascending ? " ASC" : " DESC");
            return this;
        }

        public From<T> limit(int count) {
            limit = count;
            return this;
        }

        public String getQuery() {
            StringBuilder sql = new StringBuilder("SELECT ").append(select.columns)
                    .append(" FROM ").append(FlowManager.getTableName(table));
            if (where.size() > 0) {
                sql.append(" WHERE ").append(where.getQuery());
            }
            if (orderBy != null) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (limit >= 0) {
                sql.append(" LIMIT ").append(limit);
            }
            return sql.toString();
        }

        public long count(DatabaseWrapper wrapper) {
            try (Cursor cursor = wrapper.rawQuery(getQuery(), null)) {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            }
        }

        public long count() {
            return count(FlowManager.getWritableDatabaseForTable(table));
        }

        @SuppressWarnings("unchecked")
        public List<T> queryList() {
            ModelAdapter adapter = FlowManager.getModelAdapter(table);
            List<T> list = new ArrayList<>();
            try (Cursor cursor = FlowManager.getWritableDatabaseForTable(table).rawQuery(getQuery(), null)) {
                while (cursor.moveToNext()) {
                    T model = (T) adapter.newInstance();
                    adapter.loadFromCursor(cursor, (Model) model);
                    list.add(model);
                }
            }
            return list;
        }

        public T querySingle() {
            limit = 1;
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        }
    }
}
