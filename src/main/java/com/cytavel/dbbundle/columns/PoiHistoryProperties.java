/*
 * Maps the column names of a history table of places onto typed DBFlow property objects, all bound
 * to the RideCardHistory2 model class. The static initializer builds one property per column once,
 * when the class loads. fromColumnName resolves a name to one of those shared instances, and
 * allProperties lists all fourteen in a fixed order. converter exposes the same lookup to a
 * BaseContentProvider, so callers reuse the static instances rather than creating their own.
 */
package com.cytavel.dbbundle.columns;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PoiHistoryProperties {
    /**
     * Numeric columns get typed properties: ids use LongProperty, lat and lng use DoubleProperty,
     * and distance uses IntProperty. The text columns and timeProperty use the generic Property
     * class.
     */
    public static final LongProperty idProperty;

    public static final Property<String> nameProperty;

    public static final Property<String> addressProperty;

    public static final DoubleProperty latProperty;

    public static final DoubleProperty lngProperty;

    public static final Property<String> userIdProperty;

    public static final Property<String> adCodeProperty;

    public static final Property<String> adNameProperty;

    public static final Property<String> cityCodeProperty;

    public static final Property<String> cityNameProperty;

    public static final Property<String> poiIdProperty;

    public static final Property<String> typeProperty;

    public static final IntProperty distanceProperty;

    public static final Property<Long> timeProperty;

    public static final BaseContentProvider.PropertyConverter converter;

    static {
        // The anonymous converter reads the static fields only when fromName runs. Creating it
        // before the properties are assigned therefore still works once the initializer has
        // finished, and it adds nothing beyond fromColumnName.
        converter = new BaseContentProvider.PropertyConverter() {
            @Override
            public IProperty fromName(String name) {
                return PoiHistoryProperties.fromColumnName(name);
            }
        };
        // Each property carries the model class and the bare column name. These are the same
        // strings fromColumnName matches once they are wrapped in backticks.
        idProperty = new LongProperty(RideCardHistory2.class, "id");
        nameProperty = new Property<String>(RideCardHistory2.class, "name");
        addressProperty = new Property<String>(RideCardHistory2.class,
                "address");
        latProperty = new DoubleProperty(RideCardHistory2.class, "lat");
        lngProperty = new DoubleProperty(RideCardHistory2.class, "lng");
        userIdProperty = new Property<String>(RideCardHistory2.class, "userId");
        adCodeProperty = new Property<String>(RideCardHistory2.class, "adCode");
        adNameProperty = new Property<String>(RideCardHistory2.class, "adName");
        cityCodeProperty = new Property<String>(RideCardHistory2.class, "cityCode");
        cityNameProperty = new Property<String>(RideCardHistory2.class, "cityName");
        poiIdProperty = new Property<String>(RideCardHistory2.class, "poiId");
        typeProperty = new Property<String>(RideCardHistory2.class, "type");
        distanceProperty = new IntProperty(RideCardHistory2.class, "distance");
        timeProperty = new Property<Long>(RideCardHistory2.class, "time");
    }

    public static BaseProperty fromColumnName(String columnName) {
        // Quoting first lets callers pass either the bare name lat or its backtick-quoted form.
        // The bare form gains backticks, so both reach the same case below.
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
            case "`userId`":
                return userIdProperty;
            case "`adCode`":
                return adCodeProperty;
            case "`adName`":
                return adNameProperty;
            case "`cityCode`":
                return cityCodeProperty;
            case "`cityName`":
                return cityNameProperty;
            case "`poiId`":
                return poiIdProperty;
            case "`type`":
                return typeProperty;
            case "`distance`":
                return distanceProperty;
            case "`time`":
                return timeProperty;
            // Any name outside these fourteen columns throws instead of returning null. This
            // includes a name in different letter case, such as Lat, because the switch compares
            // strings exactly.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Builds a new array on each call, so a caller may reorder or overwrite it without affecting
     * the shared fields. The order is id, name, address, lat, lng, userId, adCode, adName,
     * cityCode, cityName, poiId, type, distance, time.
     */
    public static final IProperty[] allProperties() {
        IProperty[] ret = new IProperty[14];
        ret[0] = idProperty;
        ret[1] = nameProperty;
        ret[2] = addressProperty;
        ret[3] = latProperty;
        ret[4] = lngProperty;
        ret[5] = userIdProperty;
        ret[6] = adCodeProperty;
        ret[7] = adNameProperty;
        ret[8] = cityCodeProperty;
        ret[9] = cityNameProperty;
        ret[10] = poiIdProperty;
        ret[11] = typeProperty;
        ret[12] = distanceProperty;
        ret[13] = timeProperty;
        return ret;
    }
}
