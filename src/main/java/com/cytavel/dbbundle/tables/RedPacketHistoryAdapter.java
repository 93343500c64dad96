/*
 * Maps RedPacketHistory objects to redpacket_history, a two-column table keyed by time. DBFlow
 * calls the overridden methods, and each forwards to a public helper. fillContentValues and
 * bindStatementAt write time and then data, and readCursor loads them back. conditionByTime
 * supplies the row identity for exists and for the primary clause, so two records with the same
 * time value address the same row.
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

public final class RedPacketHistoryAdapter extends ModelAdapter<RedPacketHistory> {
    /**
     * Creates an instance of adapter for {@link RedPacketHistory}
     */
    public RedPacketHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<RedPacketHistory> getModelClass() {
        return RedPacketHistory.class;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted so it can go straight into SQL text.
        return "`redpacket_history`";
    }

    @Override
    public final BaseProperty getProperty(String name) {
        return RedPacketHistoryColumns.forName(name);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return RedPacketHistoryColumns.getAllProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, RedPacketHistory model) {
        fillContentValues(contentValues, model);
    }

    /**
     * time is put unconditionally, so it is never NULL in these values; data becomes an explicit
     * NULL when absent, so both keys are always present.
     */
    public final void fillContentValues(ContentValues contentValues, RedPacketHistory model) {

        contentValues.put(RedPacketHistoryColumns.TIME.getCursorKey(), model.getTime());

        if (model.getData() != null)
        {
            contentValues.put(RedPacketHistoryColumns.DATA.getCursorKey(), model.getData());
        } else
        {
            contentValues.putNull(RedPacketHistoryColumns.DATA.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, RedPacketHistory model) {
        toContentValues(contentValues, model);
    }

    public final void toContentValues(ContentValues contentValues, RedPacketHistory model) {
        fillContentValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, RedPacketHistory model) {
        bindStatement(statement, model);
    }

    public final void bindStatement(DatabaseStatement statement, RedPacketHistory model) {
        bindStatementAt(statement, model, 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, RedPacketHistory model, int start) {
        bindStatementAt(statement, model, start);
    }

    /**
     * With start 0, time binds to placeholder 1 and data to 2, the column order of
     * getInsertStatementQuery.
     */
    public final void bindStatementAt(DatabaseStatement statement, RedPacketHistory model, int start) {

        int index = start + 1;
        statement.bindLong(index, model.getTime());
        index++;

        if (model.getData() != null)
        {
            statement.bindString(index, model.getData());
        } else
        {
            statement.bindNull(index);
        }

    }

    @Override
    public final void loadFromCursor(Cursor cursor, RedPacketHistory model) {
        readCursor(cursor, model);
    }

    /**
     * A missing or NULL time column reads as 0L, and a missing or NULL data column reads as null,
     * so both fields are reset even when the cursor lacks them.
     */
    public final void readCursor(Cursor cursor, RedPacketHistory model) {

        int index = cursor.getColumnIndex("time");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setTime(cursor.getLong(index));
        } else
        {
            model.setTime(0L);
        }


        index = cursor.getColumnIndex("data");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setData(cursor.getString(index));
        } else
        {
            model.setData(null);
        }

    }

    @Override
    public final boolean exists(RedPacketHistory model, DatabaseWrapper wrapper) {
        return existsModel(model, wrapper);
    }

    /**
     * Counts rows whose time equals the model's; a model whose time is 0 matches any stored row
     * with time 0.
     */
    public final boolean existsModel(RedPacketHistory model, DatabaseWrapper wrapper) {
        return new Select(Method.count())
                .from(RedPacketHistory.class)
                .where(conditionByTime(model))
                .count(wrapper) > 0L;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(RedPacketHistory model) {
        return conditionByTime(model);
    }

    public final ConditionGroup conditionByTime(RedPacketHistory model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(RedPacketHistoryColumns.TIME.eq(model.getTime()));
        return clause;
    }

    public final RedPacketHistory createRedPacketHistory() {
        return new RedPacketHistory();
    }


    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `redpacket_history`(`time`,`data`) VALUES (?,?)";
    }

    /**
     * Same text as the insert query because time is supplied by the model, not generated.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `redpacket_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // time is declared INTEGER and is the primary key, so in SQLite it aliases the rowid, and
        // inserting a second row with the same time fails instead of adding a row.
        return "CREATE TABLE IF NOT EXISTS `redpacket_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    @Override
    public RedPacketHistory newInstance() {
        return createRedPacketHistory();
    }

}
