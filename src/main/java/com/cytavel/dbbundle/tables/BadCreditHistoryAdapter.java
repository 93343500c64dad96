/*
 * Stores BadCreditHistory models in the bad_credit_history table, where each row holds a long
 * time, which is also the primary key, and a text data value. DBFlow calls the overrides at the
 * end with plain Model objects, and each one casts to BadCreditHistory and forwards to a typed
 * method. The typed methods write the two fields to ContentValues or statement slots, read them
 * back from a Cursor, or build the time-equality condition that exists uses. Column lookup is
 * delegated to BadCreditHistoryProperties.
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

public final class BadCreditHistoryAdapter extends ModelAdapter {
    public BadCreditHistoryAdapter(DatabaseHolder holder,
                                   DatabaseDefinition databaseDefinition) {
        // The holder argument is not used; only the database definition reaches ModelAdapter.
        super(databaseDefinition);
    }

    @Override
    public final Class<BadCreditHistory> getModelClass() {
        return BadCreditHistory.class;
    }

    @Override
    public final String getTableName() {
        return "`bad_credit_history`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return BadCreditHistoryProperties.fromColumnName(columnName);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return BadCreditHistoryProperties.allProperties();
    }

    @Override
    public final String getInsertStatementQuery() {
        // The column order here, time then data, is the order bindStatementAt fills slots 1 and 2,
        // so changing one means changing the other.
        return "INSERT INTO `bad_credit_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Identical to the insert query, so the compiled statement and the plain insert take the
        // same bindings.
        return "INSERT INTO `bad_credit_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Because time is the primary key, a second row with the same time violates the key. For
        // the same reason, buildPrimaryCondition and exists treat time alone as the identity of a
        // row.
        return "CREATE TABLE IF NOT EXISTS `bad_credit_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    public final boolean exists(BadCreditHistory model, DatabaseWrapper wrapper) {
        // Runs a COUNT query filtered by the primary condition. It is true when any row with this
        // model's time is stored, whatever its data.
        return new Select(Method.count()).from(BadCreditHistory.class).where(buildPrimaryCondition(model)).count(wrapper) > 0L;
    }

    public final BadCreditHistory newBadCreditRecord() {
        return new BadCreditHistory();
    }

    @Override
    public Model newInstance() {
        return newBadCreditRecord();
    }

    public final void putContentValues(ContentValues values, BadCreditHistory model) {
        putValues(values, model);
    }

    /**
     * Null data is written with putNull, so the data key is present either way. The time is
     * written unconditionally.
     */
    public final void putValues(ContentValues values, BadCreditHistory model) {
        values.put(BadCreditHistoryProperties.timeProperty.getCursorKey(), model.getTime());
        if (model.getData() != null) {
            values.put(BadCreditHistoryProperties.dataProperty.getCursorKey(), model.getData());
        } else {
            values.putNull(BadCreditHistoryProperties.dataProperty.getCursorKey());
        }
    }

    public final void bindStatement(DatabaseStatement statement, BadCreditHistory model) {
        bindStatementAt(statement, model, 0);
    }

    /**
     * locked shifts both slot indices. With locked 0, as bindStatement passes, time goes to slot 1
     * and data to slot 2; with locked 3 they go to slots 4 and 5.
     */
    public final void bindStatementAt(DatabaseStatement statement, BadCreditHistory model, int locked) {
        statement.bindLong(1 + locked, model.getTime());
        if (model.getData() != null) {
            statement.bindString(2 + locked, model.getData());
        } else {
            statement.bindNull(2 + locked);
        }
    }

    /**
     * Columns are found by bare name. A missing column (index -1) or a SQL NULL leaves time as 0L
     * and data as null rather than failing, so a partial projection still fills a model.
     */
    public final void fillFromCursor(Cursor cursor, BadCreditHistory model) {
        int cursorIndex;

        cursorIndex = cursor.getColumnIndex("time");
        model.setTime(!(cursorIndex == -1 || cursor.isNull(cursorIndex)) ? cursor.getLong(cursorIndex) : 0L);
        cursorIndex = cursor.getColumnIndex("data");
        model.setData(!(cursorIndex == -1 || cursor.isNull(cursorIndex)) ? cursor.getString(cursorIndex) : null);
    }

    public final ConditionGroup buildPrimaryCondition(BadCreditHistory model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(BadCreditHistoryProperties.timeProperty.eq(model.getTime()));
        return clause;
    }

    /**
     * A Model that is not a BadCreditHistory throws ClassCastException here, and the same holds
     * for each override below.
     */
    @Override
    public boolean exists(Model model, DatabaseWrapper wrapper) {
        return exists(((BadCreditHistory) model), wrapper);
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(Model model) {
        return buildPrimaryCondition(((BadCreditHistory) model));
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Model model, int start) {
        bindStatementAt(statement, ((BadCreditHistory) model), start);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Model model) {
        putContentValues(contentValues, ((BadCreditHistory) model));
    }

    @Override
    public void bindToInsertValues(ContentValues values, Model model) {
        putValues(values, ((BadCreditHistory) model));
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Model model) {
        bindStatement(statement, ((BadCreditHistory) model));
    }

    @Override
    public void loadFromCursor(Cursor cursor, Model model) {
        fillFromCursor(cursor, ((BadCreditHistory) model));
    }
}
