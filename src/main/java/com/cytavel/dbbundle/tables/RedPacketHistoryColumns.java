/*
 * Declares the time and data column properties of redpacket_history, and maps a column name back
 * to its property for RedPacketHistoryAdapter and CONVERTER.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class RedPacketHistoryColumns {
    public static final BaseContentProvider.PropertyConverter CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return RedPacketHistoryColumns.forName(name);
        }
    };

    /**
     * A LongProperty, so conditionByTime can compare it with the model's long time through eq.
     */
    public static final LongProperty TIME = new LongProperty(RedPacketHistory.class, "time");

    public static final Property<String> DATA = new Property<>(RedPacketHistory.class, "data");

    public static BaseProperty forName(String quoteIfNeeded) {
        // Quoting first lets both time and `time` match; any other name, including different
        // casing, throws.
        quoteIfNeeded = QueryBuilder.quoteIfNeeded(quoteIfNeeded);
        switch (quoteIfNeeded) {
            case "`time`":
                return TIME;
            case "`data`":
                return DATA;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public static final IProperty[] getAllProperties() {
        return new IProperty[]{TIME, DATA};
    }

}
