/*
 * Maps each column of the im_message table to a typed DBFlow property, which ImMessageAdapter uses
 * for ContentValues keys, the primary-key clause and column lookup. The fifteen constants are
 * created at class load and shared. getProperty resolves a name to one of them, propertyConverter
 * offers that lookup to a content provider, and getAllProperties lists them in the same order as
 * the table's columns in the adapter's creation query.
 */
package com.cytavel.imbundle.db.table;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the {@link ImMessage} table.
 */
public final class ImMessageProperties {

  /**
   * The adapter's primary-key clause compares this property with the model's id, and its
   * ContentValues key names the id entry.
   */
  public static final LongProperty idProperty = new LongProperty(ImMessage.class, "id");

  public static final Property<String> myUserGuidProperty = new Property<String>(ImMessage.class, "myUserGuid");

  public static final Property<String> msgIdProperty = new Property<String>(ImMessage.class, "msgId");

  public static final Property<String> dataProperty = new Property<String>(ImMessage.class, "data");

  public static final IntProperty typeProperty = new IntProperty(ImMessage.class, "type");

  public static final Property<String> fromUserGuidProperty = new Property<String>(ImMessage.class, "fromUserGuid");

  public static final Property<String> toUserGuidProperty = new Property<String>(ImMessage.class, "toUserGuid");

  public static final LongProperty tsProperty = new LongProperty(ImMessage.class, "ts");

  public static final IntProperty localReadProperty = new IntProperty(ImMessage.class, "localRead");

  public static final IntProperty localStateProperty = new IntProperty(ImMessage.class, "localState");

  public static final IntProperty bizTypeProperty = new IntProperty(ImMessage.class, "bizType");

  public static final IntProperty readReceiptProperty = new IntProperty(ImMessage.class, "readReceipt");

  public static final Property<String> passengerOrderGuidProperty = new Property<String>(ImMessage.class, "passengerOrderGuid");

  public static final Property<String> driverOrderGuidProperty = new Property<String>(ImMessage.class, "driverOrderGuid");

  public static final IntProperty quickMsgTypeProperty = new IntProperty(ImMessage.class, "quickMsgType");

  /**
   * Forwards to getProperty, so an unknown name raises the same IllegalArgumentException.
   */
  public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // Names are quoted before matching, so msgId and `msgId` both return msgIdProperty. The match
    // is case-sensitive, so MsgId does not.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
        case "`id`": {
            return idProperty;
        }
        case "`myUserGuid`": {
            return myUserGuidProperty;
        }
        case "`msgId`": {
            return msgIdProperty;
        }
        case "`data`": {
            return dataProperty;
        }
        case "`type`": {
            return typeProperty;
        }
        case "`fromUserGuid`": {
            return fromUserGuidProperty;
        }
        case "`toUserGuid`": {
            return toUserGuidProperty;
        }
        case "`ts`": {
            return tsProperty;
        }
        case "`localRead`": {
            return localReadProperty;
        }
        case "`localState`": {
            return localStateProperty;
        }
        case "`bizType`": {
            return bizTypeProperty;
        }
        case "`readReceipt`": {
            return readReceiptProperty;
        }
        case "`passengerOrderGuid`": {
            return passengerOrderGuidProperty;
        }
        case "`driverOrderGuid`": {
            return driverOrderGuidProperty;
        }
        case "`quickMsgType`": {
            return quickMsgTypeProperty;
        }
        // Names from another table, such as the conversation table's nickname, land here instead
        // of returning null.
        default: {
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
  }

  /**
   * Builds a fresh array on each call in declaration order, id first and quickMsgType last,
   * matching the column order of the adapter's insert query that includes id.
   */
  public static final IProperty[] getAllProperties() {
    return new IProperty[]{idProperty, myUserGuidProperty, msgIdProperty, dataProperty, typeProperty, fromUserGuidProperty, toUserGuidProperty, tsProperty, localReadProperty, localStateProperty, bizTypeProperty, readReceiptProperty, passengerOrderGuidProperty, driverOrderGuidProperty, quickMsgTypeProperty};
  }
}
