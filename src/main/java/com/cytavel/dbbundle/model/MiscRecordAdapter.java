/*
 * Maps MiscRecord objects to rows of the SQLite misc table for DBFlow, where envTag is the text
 * primary key and enc an integer column. Writes go through bindToInsertValues or
 * bindToInsertStatement and reads through loadFromCursor. Column lookups are delegated to
 * MiscRecordProperties, so names and order stay consistent across both paths.
 */
package com.cytavel.dbbundle.model;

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

public final class MiscRecordAdapter extends ModelAdapter<MiscRecord> {

  public MiscRecordAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
      super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
      return MiscRecordProperties.allProperties();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
      return MiscRecordProperties.propertyForName(columnName);
  }

  @Override
  public final MiscRecord newInstance() {
      return new MiscRecord();
  }

  @Override
  public final String getTableName() {
      // Backtick-quoted, matching the quoted table name in the creation and insert SQL below.
      return "`misc`";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(MiscRecord model) {
    // Rows are identified by envTag alone; exists below builds its WHERE clause from this.
    final ConditionGroup clause = ConditionGroup.clause();
    clause.and(MiscRecordProperties.ENV_TAG.eq(model.getEnvTag()));
    return clause;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MiscRecord model) {
      // A null envTag is stored as SQL NULL through putNull, so the key is present in the values
      // either way.
      if (model.getEnvTag() != null) {
        values.put(MiscRecordProperties.ENV_TAG.getCursorKey(), model.getEnvTag());
      } else {
        values.putNull(MiscRecordProperties.ENV_TAG.getCursorKey());
      }
      values.put(MiscRecordProperties.ENC.getCursorKey(), model.getEnc());
  }

  @Override
  public final void bindToContentValues(ContentValues values, MiscRecord model) {
      bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MiscRecord model, int start) {
      // Statement parameters are 1-based and offset by start; with start 0, envTag binds to
      // parameter 1 and enc to 2, the column order of the INSERT SQL.
      if (model.getEnvTag() != null) {
        statement.bindString(start + 1, model.getEnvTag());
      } else {
        statement.bindNull(start + 1);
      }
      statement.bindLong(start + 2, model.getEnc());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MiscRecord model) {
      bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MiscRecord model) {
      // A column missing from the cursor (index -1) or holding NULL resets the field, to null for
      // envTag and 0 for enc, so a reused model keeps no earlier value.
      int indexEnvTag = cursor.getColumnIndex("envTag");
      if (indexEnvTag != -1 && !cursor.isNull(indexEnvTag)) {
        model.setEnvTag(cursor.getString(indexEnvTag));
      } else {
        model.setEnvTag(null);
      }
      int indexEnc = cursor.getColumnIndex("enc");
      if (indexEnc != -1 && !cursor.isNull(indexEnc)) {
        model.setEnc(cursor.getInt(indexEnc));
      } else {
        model.setEnc(0);
      }
  }

  @Override
  public final boolean exists(MiscRecord model, DatabaseWrapper wrapper) {
      // Counts rows whose envTag equals the model's; any count above zero means the record exists.
      return new Select(Method.count())
  .from(MiscRecord.class)
  .where(getPrimaryConditionClause(model))
  .count(wrapper) > 0;
  }

  @Override
  public final Class<MiscRecord> getModelClass() {
      return MiscRecord.class;
  }

  @Override
  public final String getCreationQuery() {
      // Because envTag is the primary key, a second insert with an envTag already stored violates
      // the key's uniqueness.
      return "CREATE TABLE IF NOT EXISTS `misc`(`envTag` TEXT,`enc` INTEGER, PRIMARY KEY(`envTag`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
      // Same two-placeholder INSERT as getInsertStatementQuery, filled by bindToInsertStatement.
      return "INSERT INTO `misc`(`envTag`,`enc`) VALUES (?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
      return "INSERT INTO `misc`(`envTag`,`enc`) VALUES (?,?)";
  }
}
