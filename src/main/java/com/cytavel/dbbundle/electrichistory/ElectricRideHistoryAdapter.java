/*
 * Maps ElectricRideHistory objects to rows of the `electric_ride_history_new` table for DBFlow.
 * The table has an INTEGER `time` column as primary key and a TEXT `data` column. Reads go through
 * loadFromCursor, and writes go through the bind methods, which fill either ContentValues or the
 * two placeholders of the INSERT statement in the column order time, data. Column lookups and the
 * property list come from ElectricRideHistoryColumns. The primary-key clause built from `time`
 * backs exists.
 */
package com.cytavel.dbbundle.electrichistory;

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

public final class ElectricRideHistoryAdapter extends ModelAdapter<ElectricRideHistory> {

public ElectricRideHistoryAdapter(DatabaseHolder holder,
DatabaseDefinition databaseDefinition) {
super(databaseDefinition);
}

@Override
public final Class<ElectricRideHistory> getModelClass() {
return ElectricRideHistory.class;
}

@Override
public final String getTableName() {
return "`electric_ride_history_new`";
}

@Override
public void loadFromCursor(Cursor cursor, ElectricRideHistory model) {
    // getColumnIndex returns -1 when the cursor lacks a column, so a partial projection or a SQL
    // NULL leaves time at 0 and data at null instead of failing.
    int timeIndex = cursor.getColumnIndex("time");
    model.setTime(timeIndex != -1 && !cursor.isNull(timeIndex) ? cursor.getLong(timeIndex) : 0L);
    int dataIndex = cursor.getColumnIndex("data");
    model.setData(dataIndex != -1 && !cursor.isNull(dataIndex) ? cursor.getString(dataIndex) : null);
}

//region Save Query Methods

@Override
public final void bindToInsertValues(ContentValues contentValues,
ElectricRideHistory model) {
    // Time is always written, and a null data value becomes an explicit SQL NULL rather than being
    // left out, so both columns appear in every bound set.
    contentValues.put(ElectricRideHistoryColumns.timeProperty.getCursorKey(), Long.valueOf(model.getTime()));
    if (model.getData() != null) {
        contentValues.put(ElectricRideHistoryColumns.dataProperty.getCursorKey(), model.getData());
    } else {
        contentValues.putNull(ElectricRideHistoryColumns.dataProperty.getCursorKey());
    }
}

@Override
public final void bindToContentValues(ContentValues contentValues,
ElectricRideHistory model) {
// The insert and update value sets are the same because time, the key, is an ordinary column here
// and not an auto-increment one.
bindToInsertValues(contentValues, model);
}

@Override
public final void bindToInsertStatement(DatabaseStatement databaseStatement,
ElectricRideHistory model, int start) {
    // Placeholders are numbered from start + 1, so with start 0 time goes to ?1 and data to ?2,
    // matching the column order of both INSERT strings.
    databaseStatement.bindLong(start + 1, model.getTime());
    if (model.getData() != null) {
        databaseStatement.bindString(start + 2, model.getData());
    } else {
        databaseStatement.bindNull(start + 2);
    }
}

@Override
public final void bindToStatement(DatabaseStatement databaseStatement,
ElectricRideHistory model) {
bindToInsertStatement(databaseStatement, model, 0);
}
//endregion

//region Insert Query Methods

@Override
public final String getInsertStatementQuery() {
return "INSERT INTO `electric_ride_history_new`(`time`,`data`) VALUES (?,?)";
}
//endregion

//region Exists Method
@Override
public final boolean exists(ElectricRideHistory model,
DatabaseWrapper databaseWrapper) {
// Runs SELECT COUNT(*) filtered on the time key. Nothing guards an unset value, so a model whose
// time is 0 still runs the query and matches any stored row with time 0.
return new Select(Method.count()).from(ElectricRideHistory.class).where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0L;
}
//endregion

//region Creation Query Methods
@Override
public final String getCreationQuery() {
// Because time is the primary key, two entries with the same time value collide on one row.
return "CREATE TABLE IF NOT EXISTS `electric_ride_history_new`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
}

//endregion

@Override
public final BaseProperty getProperty(String name) {
return ElectricRideHistoryColumns.propertyForColumn(name);
}

//region SQLCompilableStatement method

@Override
public final String getCompiledStatementQuery() {
// Same text as the insert query, since no auto-increment id has to be bound ahead of the other
// columns.
return "INSERT INTO `electric_ride_history_new`(`time`,`data`) VALUES (?,?)";
}

//endregion

//region Field returning methods

@Override
public final IProperty[] getAllColumnProperties() {
return ElectricRideHistoryColumns.allProperties();
}

@Override
public final ElectricRideHistory newInstance() {
return new ElectricRideHistory();
}

@Override
public ConditionGroup getPrimaryConditionClause(
ElectricRideHistory model) {
    ConditionGroup conditionGroup = ConditionGroup.clause();
    // The key clause is time = model.getTime().
    conditionGroup.and(ElectricRideHistoryColumns.timeProperty.eq(model.getTime()));
    return conditionGroup;
}//endregion
} //ElectricRideHistoryAdapter
