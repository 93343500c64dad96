/*
 * Maps HistoryEntry objects to rows of the SQLite hellobi_history table for DBFlow, with time as
 * the integer primary key and data as a text column. Writes go through bindToInsertValues or
 * bindToInsertStatement and reads through loadFromCursor. Column properties and names come from
 * HistoryRecordProperties, so conditions and bindings share one definition.
 */
package com.cytavel.dbbundle.model.history;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class HistoryRecordAdapter extends ModelAdapter<HistoryEntry> {

  public HistoryRecordAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
      super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
      return HistoryRecordProperties.allProperties();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
      return HistoryRecordProperties.propertyForName(columnName);
  }

  @Override
  public final HistoryEntry newInstance() {
      return new HistoryEntry();
  }

  @Override
  public final String getTableName() {
      // Backtick-quoted, matching the table name in the creation and insert SQL below.
      return "`hellobi_history`";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(HistoryEntry model) {
    // Rows are keyed by time alone, so two entries with equal time values count as the same row,
    // both here and in exists.
    final ConditionGroup clause = ConditionGroup.clause();
    clause.and(HistoryRecordProperties.TIME.eq(model.getTime()));
    return clause;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, HistoryEntry model) {
      // time is a primitive long and is always written; only data needs the null branch, where
      // putNull stores SQL NULL.
      values.put(HistoryRecordProperties.TIME.getCursorKey(), model.getTime());
      if (model.getData() != null) {
        values.put(HistoryRecordProperties.DATA.getCursorKey(), model.getData());
      } else {
        values.putNull(HistoryRecordProperties.DATA.getCursorKey());
      }
  }

  @Override
  public final void bindToContentValues(ContentValues values, HistoryEntry model) {
      bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, HistoryEntry model, int start) {
      // Parameters are 1-based and offset by start; with start 0, time binds to parameter 1 and
      // data to 2, matching the INSERT column order.
      statement.bindLong(start + 1, model.getTime());
      if (model.getData() != null) {
        statement.bindString(start + 2, model.getData());
      } else {
        statement.bindNull(start + 2);
      }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, HistoryEntry model) {
      bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, HistoryEntry model) {
      // A missing column (index -1) or a NULL value resets the field, time to 0L and data to null,
      // so a reused model keeps no earlier value.
      int indexTime = cursor.getColumnIndex("time");
      if (indexTime != -1 && !cursor.isNull(indexTime)) {
        model.setTime(cursor.getLong(indexTime));
      } else {
        model.setTime(0L);
      }
      int indexData = cursor.getColumnIndex("data");
      if (indexData != -1 && !cursor.isNull(indexData)) {
        model.setData(cursor.getString(indexData));
      } else {
        model.setData(null);
      }
  }

  @Override
  public final boolean exists(HistoryEntry model, DatabaseWrapper wrapper) {
      // Counts rows whose time equals the model's; a count above zero means the entry is already
      // stored.
      return new Select(Method.count())
  .from(HistoryEntry.class)
  .where(getPrimaryConditionClause(model))
  .count(wrapper) > 0;
  }

  @Override
  public final Class<HistoryEntry> getModelClass() {
      return HistoryEntry.class;
  }

  @Override
  public final String getCreationQuery() {
      // time is the primary key, so inserting a second entry with a time already stored violates
      // the key's uniqueness.
      return "CREATE TABLE IF NOT EXISTS `hellobi_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
      // Same two-placeholder INSERT as getInsertStatementQuery, filled by bindToInsertStatement.
      return "INSERT INTO `hellobi_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
      return "INSERT INTO `hellobi_history`(`time`,`data`) VALUES (?,?)";
  }
}
