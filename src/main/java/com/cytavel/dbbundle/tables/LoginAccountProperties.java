/*
 * Declares the DBFlow column properties for login_account and maps a column name to its property.
 * LoginAccountAdapter uses it, and content-provider lookups reach the same mapping through
 * PROPERTY_CONVERTER.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

@SuppressWarnings("VisibleForTests") public final class LoginAccountProperties {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    @SuppressWarnings("unchecked")
    public IProperty fromName(String columnName) {
      return getColumnProperty(columnName);
    }
  };


  public static final Property<String> ACCOUNT = new Property<String>(LoginAccount.class, "account");

  /**
   * Typed as Date for building queries, while the stored column is the INTEGER that the adapter's
   * DateConverter produces.
   */
  public static final Property<Date> DATE = new Property<Date>(LoginAccount.class, "date");

  public static BaseProperty getColumnProperty(String columnName) {
    // Bare names are backtick-quoted first, so "account" and "`account`" resolve alike; unknown
    // names throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`account`":
        return ACCOUNT;
      case "`date`":
        return DATE;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  public static final IProperty[] allColumns() {
    // Same order as the adapter's insert columns: account, then date.
    return new IProperty[]{ACCOUNT,DATE};
  }

}
