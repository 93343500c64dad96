/*
 * Maps each column of the ImConversation table to a typed DBFlow property that queries use to
 * build conditions and projections. The sixteen constants are created once at class load and
 * shared by every caller. getProperty resolves a column name to one of them after backtick-quoting
 * it, propertyConverter exposes that same lookup through the content-provider interface, and
 * getAllProperties returns them in declaration order. No method keeps state beyond these
 * constants, so calls can come in any order.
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
 * Column properties of the {@link ImConversation} table.
 */
public final class ImConversationProperties {

  /**
   * Long-typed key column. The column names given here must match the case labels in getProperty
   * and the entries in getAllProperties, or a lookup will miss the constant.
   */
  public static final LongProperty idProperty = new LongProperty(ImConversation.class, "id");

  public static final Property<String> myUserGuidProperty = new Property<String>(ImConversation.class, "myUserGuid");

  public static final Property<String> userGuidProperty = new Property<String>(ImConversation.class, "userGuid");

  public static final Property<String> nicknameProperty = new Property<String>(ImConversation.class, "nickname");

  public static final Property<String> avatarProperty = new Property<String>(ImConversation.class, "avatar");

  public static final IntProperty avatarIndexProperty = new IntProperty(ImConversation.class, "avatarIndex");

  public static final Property<String> textProperty = new Property<String>(ImConversation.class, "text");

  public static final LongProperty tsProperty = new LongProperty(ImConversation.class, "ts");

  public static final IntProperty unreadProperty = new IntProperty(ImConversation.class, "unread");

  public static final IntProperty bizTypeProperty = new IntProperty(ImConversation.class, "bizType");

  public static final IntProperty readReceiptProperty = new IntProperty(ImConversation.class, "readReceipt");

  public static final IntProperty messageTypeProperty = new IntProperty(ImConversation.class, "messageType");

  public static final Property<String> passengerOrderGuidProperty = new Property<String>(ImConversation.class, "passengerOrderGuid");

  public static final Property<String> driverOrderGuidProperty = new Property<String>(ImConversation.class, "driverOrderGuid");

  public static final LongProperty lastMsgIdProperty = new LongProperty(ImConversation.class, "lastMsgId");

  public static final IntProperty lastMsgLocalStateProperty = new IntProperty(ImConversation.class, "lastMsgLocalState");

  /**
   * Wraps getProperty so a content provider can turn a requested column name into a property; an
   * unknown name propagates the IllegalArgumentException.
   */
  public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets plain and already quoted names hit the same label: avatar becomes
    // `avatar`, and `avatar` stays as is. Matching is exact and case-sensitive, so Avatar falls
    // through to the default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
        case "`id`": {
            return idProperty;
        }
        case "`myUserGuid`": {
            return myUserGuidProperty;
        }
        case "`userGuid`": {
            return userGuidProperty;
        }
        case "`nickname`": {
            return nicknameProperty;
        }
        case "`avatar`": {
            return avatarProperty;
        }
        case "`avatarIndex`": {
            return avatarIndexProperty;
        }
        case "`text`": {
            return textProperty;
        }
        case "`ts`": {
            return tsProperty;
        }
        case "`unread`": {
            return unreadProperty;
        }
        case "`bizType`": {
            return bizTypeProperty;
        }
        case "`readReceipt`": {
            return readReceiptProperty;
        }
        case "`messageType`": {
            return messageTypeProperty;
        }
        case "`passengerOrderGuid`": {
            return passengerOrderGuidProperty;
        }
        case "`driverOrderGuid`": {
            return driverOrderGuidProperty;
        }
        case "`lastMsgId`": {
            return lastMsgIdProperty;
        }
        case "`lastMsgLocalState`": {
            return lastMsgLocalStateProperty;
        }
        // Any name not listed, including a column of a different table, ends here rather than
        // returning null.
        default: {
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
  }

  /**
   * A new array is built on each call, so a caller may reorder or change it without touching the
   * shared constants; the order follows the field declarations, starting with id.
   */
  public static final IProperty[] getAllProperties() {
    return new IProperty[]{idProperty, myUserGuidProperty, userGuidProperty, nicknameProperty, avatarProperty, avatarIndexProperty, textProperty, tsProperty, unreadProperty, bizTypeProperty, readReceiptProperty, messageTypeProperty, passengerOrderGuidProperty, driverOrderGuidProperty, lastMsgIdProperty, lastMsgLocalStateProperty};
  }
}
