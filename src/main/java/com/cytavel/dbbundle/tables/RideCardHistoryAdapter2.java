/*
 * Maps AliRidecardHistory models onto the ali_ridecard_history table, which has a long time column
 * serving as primary key and a text data column. DBFlow reaches it through the untyped overrides
 * at the bottom, each of which casts to AliRidecardHistory and calls a typed helper. putValues and
 * bindStatementAt write the two fields, fillFromCursor reads them back, and buildPrimaryCondition
 * supplies the time match that exists relies on. Column names resolve through
 * RideCardHistoryProperties.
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
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class RideCardHistoryAdapter2 extends ModelAdapter {
    public RideCardHistoryAdapter2(DatabaseHolder holder,
                                   DatabaseDefinition databaseDefinition) {
        // Only the database definition is passed up; the holder parameter is ignored.
        super(databaseDefinition);
    }

    @Override
    public final Class<AliRidecardHistory> getModelClass() {
        return AliRidecardHistory.class;
    }

    @Override
    public final String getTableName() {
        return "`ali_ridecard_history`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return RideCardHistoryProperties.fromColumnName(columnName);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return RideCardHistoryProperties.allProperties();
    }

    @Override
    public final String getInsertStatementQuery() {
        // Placeholders follow the order time, data, which is the same order bindStatementAt uses
        // for its first and second slots.
        return "INSERT INTO `ali_ridecard_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same text as the insert query, so both kinds of statement accept the same bindings.
        return "INSERT INTO `ali_ridecard_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // PRIMARY KEY(time) makes time the row identity, so inserting a second record with an
        // existing time violates the key. The primary condition built below likewise matches on
        // time alone.
        return "CREATE TABLE IF NOT EXISTS `ali_ridecard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    public final boolean exists(AliRidecardHistory model,
                                DatabaseWrapper wrapper) {
        // Counts rows whose time equals the model's time and reports true when the count is above
        // zero; the data column is not compared.
        return new Select(Method.count()).from(AliRidecardHistory.class)
                .where(buildPrimaryCondition(model)).count(wrapper) > 0L;
    }

    public final AliRidecardHistory newRideCardHistory() {
        return new AliRidecardHistory();
    }

    @Override
    public Model newInstance() {
        return newRideCardHistory();
    }

    public final void putContentValues(ContentValues values,
                                       AliRidecardHistory model) {
        putValues(values, model);
    }

    /**
     * Always sets both keys. When the model has no data, the data key gets an explicit null entry,
     * so writing these values sets that column to NULL rather than leaving it out.
     */
    public final void putValues(ContentValues values, AliRidecardHistory model) {
        values.put(RideCardHistoryProperties.timeProperty.getCursorKey(), model.getTime());
        if (model.getData() != null) {
            values.put(RideCardHistoryProperties.dataProperty.getCursorKey(),
                    model.getData());
        } else {
            values.putNull(RideCardHistoryProperties.dataProperty.getCursorKey());
        }
    }

    public final void bindStatement(DatabaseStatement statement,
                                    AliRidecardHistory model) {
        bindStatementAt(statement, model, 0);
    }

    /**
     * Slot numbers are 1-based and offset by locked. bindStatement passes 0, giving time slot 1
     * and data slot 2, while bindToInsertStatement passes its start argument through, so start 2
     * gives slots 3 and 4.
     */
    public final void bindStatementAt(DatabaseStatement statement,
                                      AliRidecardHistory model, int locked) {
        statement.bindLong(1 + locked, model.getTime());
        if (model.getData() != null) {
            statement.bindString(2 + locked, model.getData());
        } else {
            statement.bindNull(2 + locked);
        }
    }

    /**
     * A column missing from the cursor (getColumnIndex returns -1) is handled like a NULL value:
     * time falls back to 0L and data to null.
     */
    public final void fillFromCursor(Cursor cursor, AliRidecardHistory model) {
        int cursorIndex;

        cursorIndex = cursor.getColumnIndex("time");
        model.setTime(!(cursorIndex == -1 || cursor.isNull(cursorIndex)) ? cursor.getLong(cursorIndex) : 0L);
        cursorIndex = cursor.getColumnIndex("data");
        model.setData(!(cursorIndex == -1 || cursor.isNull(cursorIndex)) ? cursor.getString(cursorIndex) : null);
    }

    public final ConditionGroup buildPrimaryCondition(
            AliRidecardHistory model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(RideCardHistoryProperties.timeProperty.eq(model.getTime()));
        return clause;
    }

    /**
     * Each override from here on casts its Model argument, so passing any other model type throws
     * ClassCastException.
     */
    @Override
    public boolean exists(Model model, DatabaseWrapper wrapper) {
        return exists(((AliRidecardHistory) model), wrapper);
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(Model model) {
        return buildPrimaryCondition(((AliRidecardHistory) model));
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Model model, int start) {
        bindStatementAt(statement, ((AliRidecardHistory) model), start);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Model model) {
        putContentValues(contentValues, ((AliRidecardHistory) model));
    }

    @Override
    public void bindToInsertValues(ContentValues values, Model model) {
        putValues(values, ((AliRidecardHistory) model));
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Model model) {
        bindStatement(statement, ((AliRidecardHistory) model));
    }

    @Override
    public void loadFromCursor(Cursor cursor, Model model) {
        fillFromCursor(cursor, ((AliRidecardHistory) model));
    }
}
