/*
 * Holds the two typed DBFlow properties, time and data, for the BadCreditHistory model and
 * resolves column names to them. fromColumnName quotes its argument before matching, and
 * allProperties returns the properties in insert order. converter offers the same lookup to a
 * content provider.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BadCreditHistoryProperties {
    public static final LongProperty timeProperty;

    public static final Property<String> dataProperty;

    public static final BaseContentProvider.PropertyConverter converter;

    static {
        converter = new BaseContentProvider.PropertyConverter() {
            @Override
            public IProperty fromName(String name) {
                return BadCreditHistoryProperties.fromColumnName(name);
            }
        };
        timeProperty = new LongProperty(BadCreditHistory.class, "time");
        dataProperty = new Property<String>(BadCreditHistory.class, "data");
    }

    public static BaseProperty fromColumnName(String columnName) {
        // Quoting first means the bare and backtick-quoted forms of time both match the first
        // case. Any other name throws IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`time`":
                return timeProperty;
            case "`data`":
                return dataProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Returns a new two-element array on each call, ordered time then data as in the adapter's
     * insert query.
     */
    public static final IProperty[] allProperties() {
        IProperty[] ret = new IProperty[2];
        ret[0] = timeProperty;
        ret[1] = dataProperty;
        return ret;
    }
}
