/*
 * Holds the DBFlow property objects for the `time` and `data` columns and resolves column names to
 * them, both for the adapter and for content-provider lookups through propertyConverter.
 */
package com.cytavel.dbbundle.electrichistory;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ElectricRideHistoryColumns {

public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {

@Override
public IProperty fromName(String name) {
return propertyForColumn(name);
}
};

public static BaseProperty propertyForColumn(String quoted) {
// Names are quoted first, so "time" and "`time`" both resolve to timeProperty, and any other name
// throws IllegalArgumentException.
switch(QueryBuilder.quoteIfNeeded(quoted)){
case "`time`":
return timeProperty;
case "`data`":
return dataProperty;
default: 

throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
}
}

public static final IProperty[] allProperties() {
// Builds a new array on each call, in the same time, data order as the INSERT columns.
return new IProperty[]{timeProperty, dataProperty};
}

public static final LongProperty timeProperty = new LongProperty(ElectricRideHistory.class,"time");

public static final Property<String> dataProperty = new Property<>(ElectricRideHistory.class,"data");

}
