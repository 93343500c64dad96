/*
 * Column property registry for the misc table, used by MiscRecordAdapter to build conditions and
 * look up columns by name.
 */
package com.cytavel.dbbundle.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class MiscRecordProperties {

  /**
   * Lets content-provider code resolve a column name through propertyForName below.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

    @Override
    public IProperty fromName(String name) {
      return propertyForName(name);
    }
  };

  public static final Property<String> ENV_TAG = new Property<String>(MiscRecord.class, "envTag");

  public static final IntProperty ENC = new IntProperty(MiscRecord.class, "enc");

  public static BaseProperty propertyForName(String name) {
    // Quoting first lets both "enc" and "`enc`" match; any other name throws
    // IllegalArgumentException.
    String quoted = QueryBuilder.quoteIfNeeded(name);
    switch(quoted) {
      case "`envTag`":
      return ENV_TAG;
      case "`enc`":
      return ENC;
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public static final IProperty[] allProperties(){
    // Order matches the insert column order, envTag then enc.
    return new IProperty[]{ENV_TAG,ENC};
  }
}
