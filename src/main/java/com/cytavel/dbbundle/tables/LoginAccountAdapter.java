/*
 * Maps LoginAccount objects to rows of login_account, with account as a TEXT primary key and date
 * stored as an INTEGER. Dates pass through the DateConverter taken from the database holder at
 * construction: it turns a Date into a Long on write and a Long back into a Date on read. A null
 * date stays NULL in both directions. As in the other table adapters, the DBFlow overrides hand
 * off to public final helpers, and both the existence check and the primary condition match on
 * account alone.
 */
package com.cytavel.dbbundle.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

@SuppressWarnings({"UnnecessaryLocalVariable", "VisibleForTests"})
public final class LoginAccountAdapter extends ModelAdapter<LoginAccount> {

  // Fetched once per adapter. The cast in the constructor throws ClassCastException if the
  // holder's converter for Date is of another class.
  private final DateConverter global_typeConverterDateConverter;

  public LoginAccountAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter typeConverter;

    typeConverter = holder.getTypeConverterForClass(Date.class);
    global_typeConverterDateConverter = (DateConverter) typeConverter;
  }

  @Override
  public final Class<LoginAccount> getModelClass() {
    return LoginAccount.class;
  }

  @Override
  public final String getTableName() {
    // Built from TABLE_NAME, while the SQL strings below spell the name out, so a rename has to
    // change both.
    return "`" + LoginAccount.TABLE_NAME + "`";
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return LoginAccountProperties.getColumnProperty(name);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return LoginAccountProperties.allColumns();
  }

  @Override
  public ConditionGroup getPrimaryConditionClause(LoginAccount model) {
    return buildPrimaryCondition(model);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The placeholders take account first and date second, matching the order bindStatementAt
    // uses.
    return "INSERT INTO `login_account`(`account`,`date`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `login_account`(`account`,`date`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation repeatable. With account as the primary key, a plain INSERT of
    // an account already stored fails with a constraint violation.
    return "CREATE TABLE IF NOT EXISTS `login_account`(`account` TEXT,`date` INTEGER, PRIMARY KEY(`account`));";
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, LoginAccount model, int start) {
    bindStatementAt(statement, model, start);
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, LoginAccount model) {
    writeContentValues(contentValues, model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, LoginAccount model) {
    fillContentValues(values, model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, LoginAccount model) {
    bindStatement(statement, model);
  }

  @Override
  public boolean exists(LoginAccount model, DatabaseWrapper databaseWrapper) {
    return modelExists(model, databaseWrapper);
  }

  @Override
  public void loadFromCursor(Cursor cursor, LoginAccount model) {
    readFromCursor(cursor, model);
  }

  @Override
  public LoginAccount newInstance() {
    return createModel();
  }

  public final LoginAccount createModel() {
    return new LoginAccount();
  }

  public final ConditionGroup buildPrimaryCondition(LoginAccount model) {
    ConditionGroup clause = ConditionGroup.clause();
    // A single equality on account, which modelExists also uses to find a stored row.
    clause.and(LoginAccountProperties.ACCOUNT.eq(model.getAccount()));
    return clause;
  }

  public final void writeContentValues(ContentValues values, LoginAccount model) {
    fillContentValues(values, model);
  }

  // Each column key is always set, either to a value or to an explicit null. The Date is converted
  // to a Long before it is put; a null date skips the converter and stores NULL.
  public final void fillContentValues(ContentValues values, LoginAccount model) {
    if (model.getAccount() != null) {
      values.put(LoginAccountProperties.ACCOUNT.getCursorKey(), model.getAccount());
    } else {
      values.putNull(LoginAccountProperties.ACCOUNT.getCursorKey());
    }
    Long l;
    // The converter is called only for a non-null date, so it never receives null here.
    l = model.getDate() != null ? global_typeConverterDateConverter.getDBValue(model.getDate()) : null;
    if (l != null) {
      values.put(LoginAccountProperties.DATE.getCursorKey(), l);
    } else {
      values.putNull(LoginAccountProperties.DATE.getCursorKey());
    }
  }

  public final void bindStatement(DatabaseStatement statement, LoginAccount model) {
    bindStatementAt(statement, model, 0);
  }

  public final void bindStatementAt(DatabaseStatement statement, LoginAccount model, int start) {
    // Bind positions count from 1: with start 0, account goes to 1 and date to 2.
    int index = start;
    Long l;
    if (model.getAccount() != null) {
      statement.bindString(index + 1, model.getAccount());
    } else {
      statement.bindNull(index + 1);
    }
    l = model.getDate() != null ? global_typeConverterDateConverter.getDBValue(model.getDate()) : null;
    if (l != null) {
      statement.bindLong(index + 2, l);
    } else {
      statement.bindNull(index + 2);
    }
  }

  public final void readFromCursor(Cursor cursor, LoginAccount model) {
    // A missing or NULL column gives null for either field. A stored date value is read as a long
    // and passed to the converter's getModelValue to rebuild the Date.
    String columnName = "account";
    int index_account = cursor.getColumnIndex(columnName);
    model.setAccount((index_account != -1 && !cursor.isNull(index_account))? cursor.getString(index_account): null);
    columnName = "date";
    int index_date = cursor.getColumnIndex(columnName);
    model.setDate((index_date != -1 && !cursor.isNull(index_date))? global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date)): null);
  }

  public final boolean modelExists(LoginAccount model, DatabaseWrapper databaseWrapper) {
    // Counts the rows whose account equals the model's; more than zero means this account is
    // already stored.
    return new Select(Method.count()).from(LoginAccount.class).where(buildPrimaryCondition(model)).count(databaseWrapper) > 0;
  }
}
