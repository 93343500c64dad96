/*
 * Persists UserInfo2 models in the uinfo table, which has a text userid column as primary key and
 * an integer accountstatus column. DBFlow's untyped overrides at the end cast to UserInfo2 and
 * call the typed methods. putValues and bindStatementAt write userid then accountstatus, and
 * fillFromCursor reads them back with defaults for missing values. buildPrimaryCondition matches
 * on userid, which is what exists and the primary condition clause rely on. Column properties come
 * from UserInfoProperties.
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

public final class UserInfoAdapter extends ModelAdapter {
    public UserInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        // The holder argument goes unused; ModelAdapter receives just the definition.
        super(databaseDefinition);
    }

    @Override
    public final Class<UserInfo2> getModelClass() {
        return UserInfo2.class;
    }

    @Override
    public final String getTableName() {
        return "`uinfo`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return UserInfoProperties.fromColumnName(columnName);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return UserInfoProperties.allProperties();
    }

    @Override
    public final String getInsertStatementQuery() {
        // userid is the first placeholder and accountstatus the second, which is the order
        // bindStatementAt follows.
        return "INSERT INTO `uinfo`(`userid`,`accountstatus`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `uinfo`(`userid`,`accountstatus`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The key is userid, so each user id appears in at most one row, and exists asks only
        // whether that id is stored.
        return "CREATE TABLE IF NOT EXISTS `uinfo`(`userid` TEXT,`accountstatus` INTEGER, PRIMARY KEY(`userid`));";
    }

    public final boolean exists(UserInfo2 model, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(UserInfo2.class).where(buildPrimaryCondition(model)).count(wrapper) > 0L;
    }

    public final UserInfo2 newUserInfo() {
        return new UserInfo2();
    }

    @Override
    public Model newInstance() {
        return newUserInfo();
    }

    public final void putContentValues(ContentValues values, UserInfo2 model) {
        putValues(values, model);
    }

    /**
     * A null user id is written as an explicit null entry so the key is still present. The account
     * status is written as is.
     */
    public final void putValues(ContentValues values, UserInfo2 model) {
        if (model.getUserId() != null) {
            values.put(UserInfoProperties.userIdProperty.getCursorKey(), model.getUserId());
        } else {
            values.putNull(UserInfoProperties.userIdProperty.getCursorKey());
        }
        values.put(UserInfoProperties.accountStatusProperty.getCursorKey(), model.getAccountStatus());
    }

    public final void bindStatement(DatabaseStatement statement, UserInfo2 model) {
        bindStatementAt(statement, model, 0);
    }

    /**
     * Indices are 1-based plus locked. With locked 0 the user id fills slot 1 and the status slot
     * 2; with locked 4 they fill slots 5 and 6.
     */
    public final void bindStatementAt(DatabaseStatement statement, UserInfo2 model, int locked) {
        if (model.getUserId() != null) {
            statement.bindString(1 + locked, model.getUserId());
        } else {
            statement.bindNull(1 + locked);
        }
        statement.bindLong(2 + locked, model.getAccountStatus());
    }

    /**
     * A missing column (index -1) or a SQL NULL gives a null user id or a status of 0. As a
     * result, a row with a NULL status reads the same as one with status 0.
     */
    public final void fillFromCursor(Cursor cursor, UserInfo2 model) {
        int cursorIndex;

        cursorIndex = cursor.getColumnIndex("userid");
        model.setUserId(!(cursorIndex == -1 || cursor.isNull(cursorIndex)) ? cursor.getString(cursorIndex) : null);
        cursorIndex = cursor.getColumnIndex("accountstatus");
        model.setAccountStatus(!(cursorIndex == -1 || cursor.isNull(cursorIndex)) ? cursor.getInt(cursorIndex) : 0);
    }

    /**
     * Matches on userid alone; the account status plays no part in finding a row.
     */
    public final ConditionGroup buildPrimaryCondition(UserInfo2 model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(UserInfoProperties.userIdProperty.eq(model.getUserId()));
        return clause;
    }

    /**
     * This and every override below cast their Model argument, so any other model class raises
     * ClassCastException.
     */
    @Override
    public boolean exists(Model model, DatabaseWrapper wrapper) {
        return exists(((UserInfo2) model), wrapper);
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(Model model) {
        return buildPrimaryCondition(((UserInfo2) model));
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Model model, int start) {
        bindStatementAt(statement, ((UserInfo2) model), start);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Model model) {
        putContentValues(contentValues, ((UserInfo2) model));
    }

    @Override
    public void bindToInsertValues(ContentValues values, Model model) {
        putValues(values, ((UserInfo2) model));
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Model model) {
        bindStatement(statement, ((UserInfo2) model));
    }

    @Override
    public void loadFromCursor(Cursor cursor, Model model) {
        fillFromCursor(cursor, ((UserInfo2) model));
    }
}
