/*
 * Converts ImMessage objects to and from rows of the im_message table for DBFlow. Reads go through
 * loadFromCursor, which copies each column into the model. Writes go through bindStatement or
 * bindStatementAt for compiled SQL and through bindToContentValues or toContentValues for
 * ContentValues; the variants without id leave the autoincrementing key to SQLite. After an insert
 * the generated key comes back through updateAutoIncrement, and existsInDb uses that key to decide
 * whether a row is stored. The untyped Model overrides at the end cast and forward to the typed
 * methods, and column keys come from ImMessageProperties.
 */
package com.cytavel.imbundle.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Adapter that maps {@link ImMessage} to the `im_message` table.
 */
public final class ImMessageAdapter extends ModelAdapter   {

  /**
   * Loads the columns of the cursor into the given {@link ImMessage}.
   */
  public final void loadFromCursor(Cursor cursor, ImMessage model) {
          // Each column is looked up by name rather than position, so a cursor from any projection
          // works; getColumnIndex gives -1 for a column the cursor lacks.
          int index_id = cursor.getColumnIndex("id");
          // A missing column and an SQL NULL are treated alike: numeric fields fall back to 0 and
          // text fields to null, so a reused model never keeps a value from an earlier row. For
          // example, a cursor holding only id and msgId leaves data null and ts 0.
          if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getLong(index_id));
          } else {
            // An id of 0 here makes existsInDb report the model as not stored.
            model.setId(0);
          }
          int index_myUserGuid = cursor.getColumnIndex("myUserGuid");
          if (index_myUserGuid != -1 && !cursor.isNull(index_myUserGuid)) {
            model.setMyUserGuid(cursor.getString(index_myUserGuid));
          } else {
            model.setMyUserGuid(null);
          }
          int index_msgId = cursor.getColumnIndex("msgId");
          if (index_msgId != -1 && !cursor.isNull(index_msgId)) {
            model.setMsgId(cursor.getString(index_msgId));
          } else {
            model.setMsgId(null);
          }
          int index_data = cursor.getColumnIndex("data");
          if (index_data != -1 && !cursor.isNull(index_data)) {
            model.setData(cursor.getString(index_data));
          } else {
            model.setData(null);
          }
          int index_type = cursor.getColumnIndex("type");
          if (index_type != -1 && !cursor.isNull(index_type)) {
            model.setType(cursor.getInt(index_type));
          } else {
            model.setType(0);
          }
          int index_fromUserGuid = cursor.getColumnIndex("fromUserGuid");
          if (index_fromUserGuid != -1 && !cursor.isNull(index_fromUserGuid)) {
            model.setFromUserGuid(cursor.getString(index_fromUserGuid));
          } else {
            model.setFromUserGuid(null);
          }
          int index_toUserGuid = cursor.getColumnIndex("toUserGuid");
          if (index_toUserGuid != -1 && !cursor.isNull(index_toUserGuid)) {
            model.setToUserGuid(cursor.getString(index_toUserGuid));
          } else {
            model.setToUserGuid(null);
          }
          int index_ts = cursor.getColumnIndex("ts");
          if (index_ts != -1 && !cursor.isNull(index_ts)) {
            model.setTs(cursor.getLong(index_ts));
          } else {
            model.setTs(0);
          }
          int index_localRead = cursor.getColumnIndex("localRead");
          if (index_localRead != -1 && !cursor.isNull(index_localRead)) {
            model.setLocalRead(cursor.getInt(index_localRead));
          } else {
            model.setLocalRead(0);
          }
          int index_localState = cursor.getColumnIndex("localState");
          if (index_localState != -1 && !cursor.isNull(index_localState)) {
            model.setLocalState(cursor.getInt(index_localState));
          } else {
            model.setLocalState(0);
          }
          int index_bizType = cursor.getColumnIndex("bizType");
          if (index_bizType != -1 && !cursor.isNull(index_bizType)) {
            model.setBizType(cursor.getInt(index_bizType));
          } else {
            model.setBizType(0);
          }
          int index_readReceipt = cursor.getColumnIndex("readReceipt");
          if (index_readReceipt != -1 && !cursor.isNull(index_readReceipt)) {
            model.setReadReceipt(cursor.getInt(index_readReceipt));
          } else {
            model.setReadReceipt(0);
          }
          int index_passengerOrderGuid = cursor.getColumnIndex("passengerOrderGuid");
          if (index_passengerOrderGuid != -1 && !cursor.isNull(index_passengerOrderGuid)) {
            model.setPassengerOrderGuid(cursor.getString(index_passengerOrderGuid));
          } else {
            model.setPassengerOrderGuid(null);
          }
          int index_driverOrderGuid = cursor.getColumnIndex("driverOrderGuid");
          if (index_driverOrderGuid != -1 && !cursor.isNull(index_driverOrderGuid)) {
            model.setDriverOrderGuid(cursor.getString(index_driverOrderGuid));
          } else {
            model.setDriverOrderGuid(null);
          }
          int index_quickMsgType = cursor.getColumnIndex("quickMsgType");
          if (index_quickMsgType != -1 && !cursor.isNull(index_quickMsgType)) {
            model.setQuickMsgType(cursor.getInt(index_quickMsgType));
          } else {
            model.setQuickMsgType(0);
          }
  }

  /**
   * Creates a new, empty {@link ImMessage}.
   */
  public final ImMessage createInstance() {
    return new ImMessage();
  }

  /**
   * Gets the autoincrementing primary key value of a {@link ImMessage}.
   */
  public final Number getIdNumber(final ImMessage model) {
    // Returns the key boxed as a Number; a value of 0 or less makes existsInDb return false
    // without querying.
    return model.getId();
  }

  /**
   * Binds every column except id of {@link ImMessage}, starting after the given index.
   */
  public final void bindStatementAt(DatabaseStatement statement, ImMessage model,
                                    int startIndex) {
          // Placeholders are 1-based and offset by startIndex. With 0, the fourteen values fill
          // positions 1 to 14 of getInsertStatementQuery; with 1, they fill 2 to 15 after the id.
          // The order here must match the column lists of both insert queries.
          if (model.getMyUserGuid() != null) {
            statement.bindString(startIndex + 1, model.getMyUserGuid());
          } else {
            // Null strings are bound with bindNull rather than skipped, so every placeholder gets
            // a value for this model.
            statement.bindNull(startIndex + 1);
          }
          if (model.getMsgId() != null) {
            statement.bindString(startIndex + 2, model.getMsgId());
          } else {
            statement.bindNull(startIndex + 2);
          }
          if (model.getData() != null) {
            statement.bindString(startIndex + 3, model.getData());
          } else {
            statement.bindNull(startIndex + 3);
          }
          // Integer columns are bound through bindLong, which holds both the int fields and the
          // long ts.
          statement.bindLong(startIndex + 4, model.getType());
          if (model.getFromUserGuid() != null) {
            statement.bindString(startIndex + 5, model.getFromUserGuid());
          } else {
            statement.bindNull(startIndex + 5);
          }
          if (model.getToUserGuid() != null) {
            statement.bindString(startIndex + 6, model.getToUserGuid());
          } else {
            statement.bindNull(startIndex + 6);
          }
          statement.bindLong(startIndex + 7, model.getTs());
          statement.bindLong(startIndex + 8, model.getLocalRead());
          statement.bindLong(startIndex + 9, model.getLocalState());
          statement.bindLong(startIndex + 10, model.getBizType());
          statement.bindLong(startIndex + 11, model.getReadReceipt());
          if (model.getPassengerOrderGuid() != null) {
            statement.bindString(startIndex + 12, model.getPassengerOrderGuid());
          } else {
            statement.bindNull(startIndex + 12);
          }
          if (model.getDriverOrderGuid() != null) {
            statement.bindString(startIndex + 13, model.getDriverOrderGuid());
          } else {
            statement.bindNull(startIndex + 13);
          }
          // The last value lands at startIndex + 14, the final quickMsgType placeholder in either
          // insert query.
          statement.bindLong(startIndex + 14, model.getQuickMsgType());
  }

  /**
   * Binds model {@link ImMessage} including its id to an existing statement.
   */
  public final void bindStatement(DatabaseStatement statement, ImMessage model) {
            // The id goes to placeholder 1, matching the first column of
            // getCompiledStatementQuery; passing 1 as startIndex then shifts the other fourteen
            // values to 2 through 15.
            statement.bindLong(1, model.getId());
    bindStatementAt(statement, model, 1);
  }

  /**
   * Used to bind model {@link ImMessage} to an existing contentValues.
   */
  public final void bindToContentValues(ContentValues contentValues,
                                        ImMessage model) {
          // The id key is written first, then toContentValues adds the remaining fourteen columns,
          // giving one entry per table column.
          contentValues.put(ImMessageProperties.idProperty.getCursorKey(), model.getId());
    toContentValues(contentValues, model);
  }

  /**
   * Binds every column except id of {@link ImMessage} to an existing contentValues.
   */
  public final void toContentValues(ContentValues contentValues,
                                    ImMessage model) {
          // Every column gets an entry, null ones through putNull, so an update built from these
          // values clears fields the model leaves null instead of keeping old data.
          if (model.getMyUserGuid() != null) {
            contentValues.put(ImMessageProperties.myUserGuidProperty.getCursorKey(), model.getMyUserGuid());
          } else {
            contentValues.putNull(ImMessageProperties.myUserGuidProperty.getCursorKey());
          }
          if (model.getMsgId() != null) {
            contentValues.put(ImMessageProperties.msgIdProperty.getCursorKey(), model.getMsgId());
          } else {
            contentValues.putNull(ImMessageProperties.msgIdProperty.getCursorKey());
          }
          if (model.getData() != null) {
            contentValues.put(ImMessageProperties.dataProperty.getCursorKey(), model.getData());
          } else {
            contentValues.putNull(ImMessageProperties.dataProperty.getCursorKey());
          }
          contentValues.put(ImMessageProperties.typeProperty.getCursorKey(), model.getType());
          if (model.getFromUserGuid() != null) {
            contentValues.put(ImMessageProperties.fromUserGuidProperty.getCursorKey(), model.getFromUserGuid());
          } else {
            contentValues.putNull(ImMessageProperties.fromUserGuidProperty.getCursorKey());
          }
          if (model.getToUserGuid() != null) {
            contentValues.put(ImMessageProperties.toUserGuidProperty.getCursorKey(), model.getToUserGuid());
          } else {
            contentValues.putNull(ImMessageProperties.toUserGuidProperty.getCursorKey());
          }
          contentValues.put(ImMessageProperties.tsProperty.getCursorKey(), model.getTs());
          contentValues.put(ImMessageProperties.localReadProperty.getCursorKey(), model.getLocalRead());
          contentValues.put(ImMessageProperties.localStateProperty.getCursorKey(), model.getLocalState());
          contentValues.put(ImMessageProperties.bizTypeProperty.getCursorKey(), model.getBizType());
          contentValues.put(ImMessageProperties.readReceiptProperty.getCursorKey(), model.getReadReceipt());
          if (model.getPassengerOrderGuid() != null) {
            contentValues.put(ImMessageProperties.passengerOrderGuidProperty.getCursorKey(), model.getPassengerOrderGuid());
          } else {
            contentValues.putNull(ImMessageProperties.passengerOrderGuidProperty.getCursorKey());
          }
          if (model.getDriverOrderGuid() != null) {
            contentValues.put(ImMessageProperties.driverOrderGuidProperty.getCursorKey(), model.getDriverOrderGuid());
          } else {
            contentValues.putNull(ImMessageProperties.driverOrderGuidProperty.getCursorKey());
          }
          contentValues.put(ImMessageProperties.quickMsgTypeProperty.getCursorKey(), model.getQuickMsgType());
  }

  /**
   * Sets the autoincrementing primary key on the model for Number.
   */
  public final void setIdFromNumber(ImMessage model, Number number) {
      // Narrows any Number to long, so an Integer 42 becomes 42L; a null number throws here.
      model.setId(number.longValue());
  }

  /**
   * Returns the {@link BaseProperty} by its name.
   */
  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates so that unknown names raise IllegalArgumentException, as
    // ImMessageProperties.getProperty does.
    return ImMessageProperties.getProperty(name);
  }

  /**
   * Returns all {@link IProperty}s from {@link ImMessage}
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ImMessageProperties.getAllProperties();
  }

  /**
   * Returns the quoted table name.
   */
  @Override
  public final String getTableName() {
    // Backticks let the name be used directly in generated SQL; it must match the name in the
    // creation and insert queries.
    return "`im_message`";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the table name; it names the column declared AUTOINCREMENT in
    // getCreationQuery.
    return "id";
  }

  @Override
  public final Class<ImMessage> getModelClass() {
    // Identifies the model this adapter handles, the type every cast below assumes.
    return ImMessage.class;
  }

  /**
   * Used to get the {@link ConditionGroup} of the class by the primary key.
   */
  public final ConditionGroup getPrimaryConditionClause(ImMessage model) {
    // The clause compares only id, so two models with equal ids match the same row whatever their
    // other fields.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(ImMessageProperties.idProperty.eq(model.getId()));
    return clause;
  }

  /**
   * SQL that creates the table for this {@link Model}.
   */
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement harmless on an existing table, but it also means a column
    // added here is not added to a table created earlier.
    return "CREATE TABLE IF NOT EXISTS `im_message`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`myUserGuid` TEXT,`msgId` TEXT,`data` TEXT,`type` INTEGER,`fromUserGuid` TEXT,`toUserGuid` TEXT,`ts` INTEGER,`localRead` INTEGER,`localState` INTEGER,`bizType` INTEGER,`readReceipt` INTEGER,`passengerOrderGuid` TEXT,`driverOrderGuid` TEXT,`quickMsgType` INTEGER);";
  }

  /**
   * Insert statement that includes the id column.
   */
  @Override
  public final String getCompiledStatementQuery() {
    // Fifteen placeholders, filled by bindStatement with id first; keep this column order in step
    // with bindStatementAt.
    return "INSERT INTO `im_message`(`id`,`myUserGuid`,`msgId`,`data`,`type`,`fromUserGuid`,`toUserGuid`,`ts`,`localRead`,`localState`,`bizType`,`readReceipt`,`passengerOrderGuid`,`driverOrderGuid`,`quickMsgType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Insert statement that leaves out the autoincrementing id column.
   */
  @Override
  public final String getInsertStatementQuery() {
    // Fourteen placeholders without id, filled by bindStatementAt with startIndex 0 so that SQLite
    // assigns the key.
    return "INSERT INTO `im_message`(`myUserGuid`,`msgId`,`data`,`type`,`fromUserGuid`,`toUserGuid`,`ts`,`localRead`,`localState`,`bizType`,`readReceipt`,`passengerOrderGuid`,`driverOrderGuid`,`quickMsgType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Returns whether the {@link ImMessage} exists in the DB.
   */
  public final boolean existsInDb(ImMessage model,
                                  DatabaseWrapper wrapper) {
    // The key check runs first and short-circuits: a model with id 0 is reported absent without a
    // query, and only a positive id triggers a COUNT of rows matching the primary clause.
    return model.getId() > 0L
        && new Select(Method.count()).from(ImMessage.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  @Override
  public void updateAutoIncrement(Model model, Number id) {
    // Each Model override casts to ImMessage, so passing any other model type throws
    // ClassCastException.
    setIdFromNumber((ImMessage) model, id);
  }

  @Override
  public Number getAutoIncrementingId(Model model) {
    return getIdNumber((ImMessage) model);
  }

  @Override
  public Model newInstance() {
    return createInstance();
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, Model model) {
    bindToContentValues(contentValues, (ImMessage) model);
  }

  @Override
  public void bindToInsertValues(ContentValues contentValues, Model model) {
    // Insert values leave out id so the database generates it, unlike bindToContentValues above,
    // which includes it.
    toContentValues(contentValues, (ImMessage) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Model model, int startIndex) {
    // startIndex comes from the caller and is passed through unchanged; see bindStatementAt for
    // how it shifts positions.
    bindStatementAt(statement, (ImMessage) model, startIndex);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Model model) {
    // Binds the full fifteen-column form including id, matching getCompiledStatementQuery.
    bindStatement(statement, (ImMessage) model);
  }

  @Override
  public boolean exists(Model model, DatabaseWrapper wrapper) {
    return existsInDb((ImMessage) model, wrapper);
  }

  @Override
  public void loadFromCursor(Cursor cursor, Model model) {
    loadFromCursor(cursor, (ImMessage) model);
  }

  @Override
  public ConditionGroup getPrimaryConditionClause(Model model) {
    return getPrimaryConditionClause((ImMessage) model);
  }

  public ImMessageAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
