/*
 * Holds one DBFlow property per column of the hitch location report table and maps column names to
 * them. The adapter uses propertyForColumn and allProperties, and propertyConverter offers the
 * same lookup through BaseContentProvider's PropertyConverter interface.
 */
package com.cytavel.dbbundle.hitchlocation;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class HitchLocationReportColumns {

public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {

@Override
public IProperty fromName(String name) {
return propertyForColumn(name);
}
};

public static BaseProperty propertyForColumn(String quoted) {
// quoteIfNeeded wraps a bare name in backticks, so "lat" and "`lat`" both reach latProperty.
// Matching is case-sensitive, and an unknown name throws IllegalArgumentException.
switch(QueryBuilder.quoteIfNeeded(quoted)){
case "`id`":
return idProperty;
case "`lat`":
return latProperty;
case "`lon`":
return lonProperty;
case "`paxJourneyGuid`":
return paxJourneyGuidProperty;
case "`pointType`":
return pointTypeProperty;
case "`gpsTimeStamp`":
return gpsTimeStampProperty;
default: 

throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
}
}

public static final IProperty[] allProperties() {
// Builds a fresh array on each call, ordered like the columns of the creation and compiled
// statement queries, with id first.
return new IProperty[]{idProperty, latProperty, lonProperty, paxJourneyGuidProperty, pointTypeProperty, gpsTimeStampProperty};
}

/**
 * id is a LongProperty, so idProperty.eq with a long builds the primary-key clause used by the
 * adapter.
 */
public static final LongProperty idProperty = new LongProperty(HitchLocationReport.class,"id");

public static final Property<String> latProperty = new Property<>(HitchLocationReport.class,"lat");

public static final Property<String> lonProperty = new Property<>(HitchLocationReport.class,"lon");

public static final Property<String> paxJourneyGuidProperty = new Property<>(HitchLocationReport.class,"paxJourneyGuid");

/**
 * pointType is the only int-typed property; the others are long or String.
 */
public static final IntProperty pointTypeProperty = new IntProperty(HitchLocationReport.class,"pointType");

public static final LongProperty gpsTimeStampProperty = new LongProperty(HitchLocationReport.class,"gpsTimeStamp");

}
