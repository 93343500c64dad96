/*
 * Supplies the column properties of hello_ridecard_history and a name-to-property lookup.
 * RideCardHistoryAdapter3 relies on it for getProperty and getAllColumnProperties, and
 * PROPERTY_CONVERTER offers the same lookup to content-provider code.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

@SuppressWarnings("VisibleForTests") public final class RideCardHistoryProperties2 {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    @SuppressWarnings("unchecked")
    public IProperty fromName(String columnName) {
      return getColumnProperty(columnName);
    }
  };


  /**
   * Long-typed, so time conditions are built against the INTEGER key column.
   */
  public static final LongProperty TIME = new LongProperty(HelloRidecardHistory.class, "time");

  public static final Property<String> DATA = new Property<String>(HelloRidecardHistory.class, "data");

  public static BaseProperty getColumnProperty(String columnName) {
    // The name is backtick-quoted when bare, so "data" and "`data`" both map to DATA; anything
    // else throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`time`":
        return TIME;
      case "`data`":
        return DATA;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public static final IProperty[] allColumns() {
    // A fresh array on each call, ordered like the insert columns.
    return new IProperty[]{TIME,DATA};
  }

}
