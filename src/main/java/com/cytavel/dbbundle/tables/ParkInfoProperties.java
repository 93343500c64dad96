/*
 * Declares typed DBFlow properties for seven columns (id, name, address, lat, lng, isPark and
 * parkGuid), each bound to the SearchHistoryInfo model class, and resolves column names to them.
 * The static initializer creates each property once. fromColumnName quotes a name and matches it
 * against those seven columns, and allProperties returns all of them in declaration order.
 * converter hands the same lookup to a BaseContentProvider.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ParkInfoProperties {
    public static final LongProperty idProperty;

    public static final Property<String> nameProperty;

    public static final Property<String> addressProperty;

    public static final DoubleProperty latProperty;

    public static final DoubleProperty lngProperty;

    /**
     * The only boolean column; it uses the generic Property with a Boolean type argument.
     */
    public static final Property<Boolean> isParkProperty;

    public static final Property<String> parkGuidProperty;

    public static final BaseContentProvider.PropertyConverter converter;

    static {
        // fromName defers to fromColumnName at call time, so the fields it returns are assigned by
        // then.
        converter = new BaseContentProvider.PropertyConverter() {
                    @Override
                    public IProperty fromName(String name) {
                        return ParkInfoProperties.fromColumnName(name);
                    }
                };
        idProperty = new LongProperty(SearchHistoryInfo.class, "id");
        nameProperty = new Property<String>(SearchHistoryInfo.class, "name");
        addressProperty = new Property<String>(SearchHistoryInfo.class, "address");
        latProperty = new DoubleProperty(SearchHistoryInfo.class, "lat");
        lngProperty = new DoubleProperty(SearchHistoryInfo.class, "lng");
        isParkProperty = new Property<Boolean>(SearchHistoryInfo.class, "isPark");
        parkGuidProperty = new Property<String>(SearchHistoryInfo.class, "parkGuid");
    }

    public static BaseProperty fromColumnName(String columnName) {
        // A bare name such as isPark gains backticks and matches, while an already quoted name is
        // left as is. Matching is case-sensitive, so ispark falls through to the exception.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return idProperty;
            case "`name`":
                return nameProperty;
            case "`address`":
                return addressProperty;
            case "`lat`":
                return latProperty;
            case "`lng`":
                return lngProperty;
            case "`isPark`":
                return isParkProperty;
            case "`parkGuid`":
                return parkGuidProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Returns a fresh array each time, in the order id, name, address, lat, lng, isPark, parkGuid.
     */
    public static final IProperty[] allProperties() {
        IProperty[] ret = new IProperty[7];
        ret[0] = idProperty;
        ret[1] = nameProperty;
        ret[2] = addressProperty;
        ret[3] = latProperty;
        ret[4] = lngProperty;
        ret[5] = isParkProperty;
        ret[6] = parkGuidProperty;
        return ret;
    }
}
