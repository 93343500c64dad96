/*
 * Column property registry for the hellobi_history table, used by HistoryRecordAdapter for
 * conditions, bindings and name lookups.
 */
package com.cytavel.dbbundle.model.history;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class HistoryRecordProperties {

  /**
   * Lets content-provider code resolve a column name through propertyForName below.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

    @Override
    public IProperty fromName(String name) {
      return propertyForName(name);
    }
  };

  public static final LongProperty TIME = new LongProperty(HistoryEntry.class, "time");

  public static final Property<String> DATA = new Property<String>(HistoryEntry.class, "data");

  public static BaseProperty propertyForName(String name) {
    // Quoting first lets both "time" and "`time`" match; any other name throws
    // IllegalArgumentException.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch(quoted) {
      case "`time`":
      return TIME;
      case "`data`":
      return DATA;
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public static final IProperty[] allProperties(){
    // Order matches the insert column order, time then data.
    return new IProperty[]{TIME,DATA};
  }
}
