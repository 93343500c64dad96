/*
 * Maps HelloRidecardHistory objects to rows of hello_ridecard_history, which has an INTEGER time
 * primary key and a nullable TEXT data column. Property lookup and the column list come from
 * RideCardHistoryProperties2. The DBFlow overrides forward to public final helpers, so
 * ContentValues writes, statement binding and cursor reads share one mapping. Identity rests on
 * time alone, because the existence check and the primary condition compare only that column.
 */
package com.cytavel.dbbundle.tables;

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

@SuppressWarnings({"UnnecessaryLocalVariable", "VisibleForTests"})
public final class RideCardHistoryAdapter3 extends ModelAdapter<HelloRidecardHistory> {

  public RideCardHistoryAdapter3(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HelloRidecardHistory> getModelClass() {
    return HelloRidecardHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`hello_ridecard_history`";
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return RideCardHistoryProperties2.getColumnProperty(name);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return RideCardHistoryProperties2.allColumns();
  }

  @Override
  public ConditionGroup getPrimaryConditionClause(HelloRidecardHistory model) {
    return buildPrimaryCondition(model);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The two placeholders take time and then data, the order in which bindStatementAt binds them.
    return "INSERT INTO `hello_ridecard_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Identical to the insert query, so either compiled form accepts the same bindings.
    return "INSERT INTO `hello_ridecard_history`(`time`,`data`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Running this again on an existing table does nothing because of IF NOT EXISTS. With time as
    // the primary key, inserting a second row with the same time fails with a constraint error.
    return "CREATE TABLE IF NOT EXISTS `hello_ridecard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }

  // start is the count of parameters already bound before this model; its values follow at start +
  // 1 and start + 2.
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, HelloRidecardHistory model,
                                    int start) {
    bindStatementAt(statement, model, start);
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, HelloRidecardHistory model) {
    writeContentValues(contentValues, model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, HelloRidecardHistory model) {
    fillContentValues(values, model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, HelloRidecardHistory model) {
    bindStatement(statement, model);
  }

  @Override
  public boolean exists(HelloRidecardHistory model, DatabaseWrapper databaseWrapper) {
    return modelExists(model, databaseWrapper);
  }

  @Override
  public void loadFromCursor(Cursor cursor, HelloRidecardHistory model) {
    readFromCursor(cursor, model);
  }

  @Override
  public HelloRidecardHistory newInstance() {
    return createModel();
  }

  public final HelloRidecardHistory createModel() {
    return new HelloRidecardHistory();
  }

  public final ConditionGroup buildPrimaryCondition(HelloRidecardHistory model) {
    // One equality on time; modelExists uses the same clause to look for a stored row.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(RideCardHistoryProperties2.TIME.eq(model.getTime()));
    return clause;
  }

  public final void writeContentValues(ContentValues values, HelloRidecardHistory model) {
    fillContentValues(values, model);
  }

  // time is put unconditionally, and data is put as a string or as an explicit null, so both keys
  // are always present.
  public final void fillContentValues(ContentValues values, HelloRidecardHistory model) {
    values.put(RideCardHistoryProperties2.TIME.getCursorKey(), model.getTime());
    if (model.getData() != null) {
      values.put(RideCardHistoryProperties2.DATA.getCursorKey(), model.getData());
    } else {
      values.putNull(RideCardHistoryProperties2.DATA.getCursorKey());
    }
  }

  public final void bindStatement(DatabaseStatement statement, HelloRidecardHistory model) {
    bindStatementAt(statement, model, 0);
  }

  public final void bindStatementAt(DatabaseStatement statement, HelloRidecardHistory model,
                                     int start) {
    // With start 0, time binds at position 1 and data at 2, since statement parameters count from
    // 1.
    int index = start;
    int index_time = index + 1;
    statement.bindLong(index_time, model.getTime());
    if (model.getData() != null) {
      statement.bindString(index + 2, model.getData());
    } else {
      statement.bindNull(index + 2);
    }
  }

  public final void readFromCursor(Cursor cursor, HelloRidecardHistory model) {

    // A column missing from the cursor gives index -1. In that case, as with a NULL value, time
    // falls back to 0 and data to null.
    String columnName = "time";
    int index_time = cursor.getColumnIndex(columnName);
    model.setTime((index_time != -1 && !cursor.isNull(index_time))? cursor.getLong(index_time): 0L);
    columnName = "data";
    int index_data = cursor.getColumnIndex(columnName);
    model.setData((index_data != -1 && !cursor.isNull(index_data))? cursor.getString(index_data): null);
  }

  public final boolean modelExists(HelloRidecardHistory model, DatabaseWrapper databaseWrapper) {
    // Runs a COUNT query filtered on time through the given wrapper and reports whether at least
    // one row matched.
    return new Select(Method.count()).from(HelloRidecardHistory.class).where(buildPrimaryCondition(model)).count(databaseWrapper) > 0;
  }
}
