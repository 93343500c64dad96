/*
 * Maps LoginInfo2 objects to the login_info table for DBFlow. Each overridden method forwards to a
 * public helper that does the work. Writes go either through ContentValues (fillContentValues) or
 * through a prepared statement (bindStatementAt), and both handle the five string columns in the
 * order of the INSERT text. Reads go through readCursor. Row identity, for exists and for the
 * primary clause, rests on the userid column alone, which getCreationQuery makes the primary key.
 * A null field is written as SQL NULL, not skipped.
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

/**
 * 登录信息表
 */
public final class LoginInfoAdapter extends ModelAdapter<LoginInfo2> {
    /**
     * Creates an instance of adapter for {@link LoginInfo2}
     */
    public LoginInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<LoginInfo2> getModelClass() {
        return LoginInfo2.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks so it can go straight into SQL text; LoginInfo2.TABLE_NAME keeps
        // the bare form.
        return "`login_info`";
    }

    @Override
    public final BaseProperty getProperty(String name) {
        // An unknown name throws IllegalArgumentException from LoginInfoColumns.forName rather
        // than returning null.
        return LoginInfoColumns.forName(name);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return LoginInfoColumns.getAllProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, LoginInfo2 model) {
        fillContentValues(contentValues, model);
    }

    /**
     * Every one of the five keys is always put, using putNull for a null field, so the values
     * never lack a column and an unset field is written as an explicit NULL.
     */
    public final void fillContentValues(ContentValues contentValues, LoginInfo2 model) {
        if (model.getUserId() != null)
        {
            contentValues.put(LoginInfoColumns.USERID.getCursorKey(), model.getUserId());
        } else
        {
            contentValues.putNull(LoginInfoColumns.USERID.getCursorKey());
        }

        if (model.getToken() != null)
        {
            contentValues.put(LoginInfoColumns.TOKEN.getCursorKey(), model.getToken());
        } else
        {
            contentValues.putNull(LoginInfoColumns.TOKEN.getCursorKey());
        }

        if (model.getKey() != null)
        {
            contentValues.put(LoginInfoColumns.KEY.getCursorKey(), model.getKey());
        } else
        {
            contentValues.putNull(LoginInfoColumns.KEY.getCursorKey());
        }

        if (model.getTicket() != null)
        {
            contentValues.put(LoginInfoColumns.TICKET.getCursorKey(), model.getTicket());
        } else
        {
            contentValues.putNull(LoginInfoColumns.TICKET.getCursorKey());
        }

        if (model.getUserNewId() != null)
        {
            contentValues.put(LoginInfoColumns.USER_NEW_ID.getCursorKey(), model.getUserNewId());
        } else
        {
            contentValues.putNull(LoginInfoColumns.USER_NEW_ID.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, LoginInfo2 model) {
        toContentValues(contentValues, model);
    }

    /**
     * Identical to fillContentValues because userid is an ordinary column here, with no generated
     * id to add ahead of the others.
     */
    public final void toContentValues(ContentValues contentValues, LoginInfo2 model) {
        fillContentValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, LoginInfo2 model) {
        bindStatement(statement, model);
    }

    public final void bindStatement(DatabaseStatement statement, LoginInfo2 model) {
        // Start 0 makes userid bind to placeholder 1, the first column of the INSERT query.
        bindStatementAt(statement, model, 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, LoginInfo2 model, int start) {
        bindStatementAt(statement, model, start);
    }

    /**
     * Binds in the fixed order userid, token, key, ticket, userNewId, which must match the column
     * list in getInsertStatementQuery; changing one side alone would store values in the wrong
     * columns.
     */
    public final void bindStatementAt(DatabaseStatement statement, LoginInfo2 model, int start) {

        // SQLite placeholders count from 1, so start is an offset: start 0 binds userid at 1 and
        // userNewId at 5, while start 3 would use 4 through 8.
        int index = start + 1;
        if (model.getUserId() != null)
        {
            statement.bindString(index, model.getUserId());
        } else
        {
            statement.bindNull(index);
        }
        index++;

        if (model.getToken() != null)
        {
            statement.bindString(index, model.getToken());
        } else
        {
            statement.bindNull(index);
        }
        index++;

        if (model.getKey() != null)
        {
            statement.bindString(index, model.getKey());
        } else
        {
            statement.bindNull(index);
        }
        index++;

        if (model.getTicket() != null)
        {
            statement.bindString(index, model.getTicket());
        } else
        {
            statement.bindNull(index);
        }
        index++;

        if (model.getUserNewId() != null)
        {
            statement.bindString(index, model.getUserNewId());
        } else
        {
            statement.bindNull(index);
        }

    }

    @Override
    public final void loadFromCursor(Cursor cursor, LoginInfo2 model) {
        readCursor(cursor, model);
    }

    /**
     * Looks each column up by name, so a column missing from the cursor (index -1) or holding NULL
     * sets that field to null instead of failing. Every field is overwritten, so a reused model
     * keeps nothing from an earlier row.
     */
    public final void readCursor(Cursor cursor, LoginInfo2 model) {

        int index = cursor.getColumnIndex("userid");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setUserId(cursor.getString(index));
        } else
        {
            model.setUserId(null);
        }


        index = cursor.getColumnIndex("token");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setToken(cursor.getString(index));
        } else
        {
            model.setToken(null);
        }


        index = cursor.getColumnIndex("key");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setKey(cursor.getString(index));
        } else
        {
            model.setKey(null);
        }


        index = cursor.getColumnIndex("ticket");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setTicket(cursor.getString(index));
        } else
        {
            model.setTicket(null);
        }


        index = cursor.getColumnIndex("userNewId");
        if (index != -1 && !cursor.isNull(index))
        {
            model.setUserNewId(cursor.getString(index));
        } else
        {
            model.setUserNewId(null);
        }

    }

    @Override
    public final boolean exists(LoginInfo2 model, DatabaseWrapper wrapper) {
        return existsModel(model, wrapper);
    }

    public final boolean existsModel(LoginInfo2 model, DatabaseWrapper wrapper) {
        // Counts rows whose userid equals the model's; any count above zero means the row exists.
        return new Select(Method.count())
                .from(LoginInfo2.class)
                .where(conditionByUserId(model))
                .count(wrapper) > 0L;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(LoginInfo2 model) {
        return conditionByUserId(model);
    }

    /**
     * userid is the only key column, so this one equality is the whole clause used by exists and
     * getPrimaryConditionClause.
     */
    public final ConditionGroup conditionByUserId(LoginInfo2 model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(LoginInfoColumns.USERID.eq(model.getUserId()));
        return clause;
    }

    public final LoginInfo2 createLoginInfo() {
        return new LoginInfo2();
    }


    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `login_info`(`userid`,`token`,`key`,`ticket`,`userNewId`) VALUES (?,?,?,?,?)";
    }

    /**
     * Same text as the insert query because all five columns come from the model and none is
     * generated.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `login_info`(`userid`,`token`,`key`,`ticket`,`userNewId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Every column is TEXT, with userid as the primary key; IF NOT EXISTS leaves an existing
        // table and its rows untouched when this runs again.
        return "CREATE TABLE IF NOT EXISTS `login_info`(`userid` TEXT,`token` TEXT,`key` TEXT,`ticket` TEXT,`userNewId` TEXT, PRIMARY KEY(`userid`));";
    }

    @Override
    public LoginInfo2 newInstance() {
        return createLoginInfo();
    }

}
