package com.cytavel.imbundle.db.table;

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
 * DBFlow model adapter for the {@link ImConversation} table.
 */
public final class ImConversationAdapter extends
        ModelAdapter<ImConversation> {

    /**
     * Only the definition is passed to the superclass; holder is not kept.
     */
    public ImConversationAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Returns the name of the main SQL table.
     *
     * @return The table name from this adapter.
     */
    @Override
    public final String getTableName() {
        // The backticks quote the name, as in the SQL queries below.
        return "`im_conversation`";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Class<ImConversation> getModelClass() {
        return ImConversation.class;
    }

    /**
     * Returns an array of property objects that correspond to the table columns.
     *
     * @return The properties of this adapter.
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ImConversationProperties.getAllProperties();
    }

    /**
     * Returns the CREATE TABLE IF NOT EXISTS query in SQL.
     *
     * @return The SQL statement to create this table.
     */
    @Override
    public final String getCreationQuery() {
        // Column order here, in both INSERT queries and in the bind indexes must stay in step.
        // AUTOINCREMENT makes SQLite hand out ids from 1 upward and not reuse those of deleted
        // rows. No column but id has NOT NULL, so the NULL bindings are accepted.
        return "CREATE TABLE IF NOT EXISTS `im_conversation`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`myUserGuid` TEXT,`userGuid` TEXT,`nickname` TEXT,`avatar` TEXT,`avatarIndex` INTEGER,`text` TEXT,`ts` INTEGER,`unread` INTEGER,`bizType` INTEGER,`readReceipt` INTEGER,`messageType` INTEGER,`passengerOrderGuid` TEXT,`driverOrderGuid` TEXT,`lastMsgId` INTEGER,`lastMsgLocalState` INTEGER);";
    }

    /**
     * Returns the property for the given column name.
     *
     * @return The matching property.
     */
    @Override
    public final BaseProperty getProperty(String columnName) {
        return ImConversationProperties.getProperty(columnName);
    }

    /**
     * Returns the SQL statement to INSERT the model into the DB.
     *
     * @return The insertion statement query.
     */
    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so SQLite assigns it; its 15 placeholders match indexes start + 1 to start
        // + 15 with start 0.
        return "INSERT INTO `im_conversation`(`myUserGuid`,`userGuid`,`nickname`,`avatar`,`avatarIndex`,`text`,`ts`,`unread`,`bizType`,`readReceipt`,`messageType`,`passengerOrderGuid`,`driverOrderGuid`,`lastMsgId`,`lastMsgLocalState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Returns the statement query that is compiled by SQLite.
     *
     * @return The compilable statement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        // Same as the insert query with id first: 16 placeholders, filled by bindStatement with id
        // at 1 and the rest at 2 to 16.
        return "INSERT INTO `im_conversation`(`id`,`myUserGuid`,`userGuid`,`nickname`,`avatar`,`avatarIndex`,`text`,`ts`,`unread`,`bizType`,`readReceipt`,`messageType`,`passengerOrderGuid`,`driverOrderGuid`,`lastMsgId`,`lastMsgLocalState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Binds the values from the {@link ImConversation} model to the statement
     *
     * @param statement The statement to insert model
     * @param model     The model to insert
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement,
                                      ImConversation model) {
        bindStatement(statement, model);
    }

    /**
     * Binds the values without the id, starting after the given index.
     *
     * @param statement The statement to use
     * @param model     The model to use
     * @param start     The starting index to bind model
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            ImConversation model, int start) {
        // The caller's start is passed through; with 0 this fills the 15 slots of the insert
        // query.
        bindStatementAt(statement, model, start);
    }

    /**
     * Binds the values from the {@link ImConversation} model to the statement
     *
     * @param statement The statement to use
     * @param model     The model to use
     * @param start     The starting index to bind model
     */
    public final void bindStatementAt(DatabaseStatement statement,
                                      ImConversation model, int start) {
        // Statement indexes are 1-based, so the first column goes at start + 1. With start 0
        // myUserGuid lands at 1; with start 1, at 2.
        if (model.getMyUserGuid() != null) {
            statement.bindString(start + 1, model.getMyUserGuid());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getUserGuid() != null) {
            statement.bindString(start + 2, model.getUserGuid());
        } else {
            statement.bindNull(start + 2);
        }
        if (model.getNickname() != null) {
            statement.bindString(start + 3, model.getNickname());
        } else {
            statement.bindNull(start + 3);
        }
        if (model.getAvatar() != null) {
            statement.bindString(start + 4, model.getAvatar());
        } else {
            statement.bindNull(start + 4);
        }
        // Primitive fields are bound as they are; only String fields can become NULL.
        statement.bindLong(start + 5, model.getAvatarIndex());
        if (model.getText() != null) {
            statement.bindString(start + 6, model.getText());
        } else {
            statement.bindNull(start + 6);
        }
        statement.bindLong(start + 7, model.getTs());
        statement.bindLong(start + 8, model.getUnread());
        statement.bindLong(start + 9, model.getBizType());
        statement.bindLong(start + 10, model.getReadReceipt());
        statement.bindLong(start + 11, model.getMessageType());
        if (model.getPassengerOrderGuid() != null) {
            statement.bindString(start + 12, model.getPassengerOrderGuid());
        } else {
            statement.bindNull(start + 12);
        }
        if (model.getDriverOrderGuid() != null) {
            statement.bindString(start + 13, model.getDriverOrderGuid());
        } else {
            statement.bindNull(start + 13);
        }
        // The last slot is start + 15, so bindStatement's start of 1 ends at 16, the compiled
        // query's count.
        statement.bindLong(start + 14, model.getLastMsgId());
        statement.bindLong(start + 15, model.getLastMsgLocalState());
    }

    /**
     * Binds the values from the {@link ImConversation} model to the statement
     *
     * @param statement The statement
     * @param model     The model to bind
     */
    public final void bindStatement(DatabaseStatement statement,
                                    ImConversation model) {
        statement.bindLong(1, model.getId());
        // Offset 1 shifts every other column one slot right to leave slot 1 for id.
        bindStatementAt(statement, model, 1);
    }

    /**
     * Binds the {@link ImConversation} model values to the {@link ContentValues}.
     *
     * @param contentValues The content values
     * @param model         The model
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues,
                                         ImConversation model) {
        // Excludes id, so the row gets a new key from SQLite.
        putContentValues(contentValues, model);
    }

    /**
     * Updates the autoincrement id of the model.
     *
     * @param model The model
     * @param id    The new id
     */
    @Override
    public final void updateAutoIncrement(ImConversation model, Number id) {
        // Writes the given key into the model's id, which primaryKeyCondition and existsInDb then
        // use.
        setAutoIncrementId(model, id);
    }

    /**
     * Sets the autoincrement id on the model.
     *
     * @param model     The model
     * @param autoValue The value to update id
     */
    public final void setAutoIncrementId(ImConversation model, Number autoValue) {
        // The generated key arrives as any Number and is narrowed with longValue.
        model.setId(autoValue.longValue());
    }

    /**
     * Returns the autoincrement id of the {@link ImConversation} model.
     *
     * @param model The model to query
     * @return the id.
     */
    public final Number getIdValue(ImConversation model) {
        return model.getId();
    }

    /**
     * Creates the {@link ConditionGroup} of {@link ImConversation}
     *
     * @param model The model to create primary conditions
     * @return the clause
     */
    public final ConditionGroup primaryKeyCondition(ImConversation model) {
        ConditionGroup clause = ConditionGroup.clause();
        // id is the only key, so the clause matches at most one row.
        clause.and(ImConversationProperties.idProperty.eq(model.getId()));
        return clause;
    }

    /**
     * Binds the {@link ImConversation} to the {@link ContentValues}.
     * It does not bind autoincrementing primary keys if they are present.
     *
     * @param contentValues The values
     * @param model         The model
     */
    public final void putContentValues(ContentValues contentValues,
                                       ImConversation model) {
        // id is left out so an insert from these values lets SQLite assign it; putPrimaryValues
        // adds it. Null strings are stored as explicit NULL, not skipped, so every column is
        // written.
        if (model.getMyUserGuid() != null) {
            contentValues.put(ImConversationProperties.myUserGuidProperty.getCursorKey(), model.getMyUserGuid());
        } else {
            contentValues.putNull(ImConversationProperties.myUserGuidProperty.getCursorKey());
        }
        if (model.getUserGuid() != null) {
            contentValues.put(ImConversationProperties.userGuidProperty.getCursorKey(), model.getUserGuid());
        } else {
            contentValues.putNull(ImConversationProperties.userGuidProperty.getCursorKey());
        }
        if (model.getNickname() != null) {
            contentValues.put(ImConversationProperties.nicknameProperty.getCursorKey(), model.getNickname());
        } else {
            contentValues.putNull(ImConversationProperties.nicknameProperty.getCursorKey());
        }
        if (model.getAvatar() != null) {
            contentValues.put(ImConversationProperties.avatarProperty.getCursorKey(), model.getAvatar());
        } else {
            contentValues.putNull(ImConversationProperties.avatarProperty.getCursorKey());
        }
        contentValues.put(ImConversationProperties.avatarIndexProperty.getCursorKey(), model.getAvatarIndex());
        if (model.getText() != null) {
            contentValues.put(ImConversationProperties.textProperty.getCursorKey(), model.getText());
        } else {
            contentValues.putNull(ImConversationProperties.textProperty.getCursorKey());
        }
        contentValues.put(ImConversationProperties.tsProperty.getCursorKey(), model.getTs());
        contentValues.put(ImConversationProperties.unreadProperty.getCursorKey(), model.getUnread());
        contentValues.put(ImConversationProperties.bizTypeProperty.getCursorKey(), model.getBizType());
        contentValues.put(ImConversationProperties.readReceiptProperty.getCursorKey(), model.getReadReceipt());
        contentValues.put(ImConversationProperties.messageTypeProperty.getCursorKey(), model.getMessageType());
        if (model.getPassengerOrderGuid() != null) {
            contentValues.put(ImConversationProperties.passengerOrderGuidProperty.getCursorKey(), model.getPassengerOrderGuid());
        } else {
            contentValues.putNull(ImConversationProperties.passengerOrderGuidProperty.getCursorKey());
        }
        if (model.getDriverOrderGuid() != null) {
            contentValues.put(ImConversationProperties.driverOrderGuidProperty.getCursorKey(), model.getDriverOrderGuid());
        } else {
            contentValues.putNull(ImConversationProperties.driverOrderGuidProperty.getCursorKey());
        }
        contentValues.put(ImConversationProperties.lastMsgIdProperty.getCursorKey(), model.getLastMsgId());
        contentValues.put(ImConversationProperties.lastMsgLocalStateProperty.getCursorKey(), model.getLastMsgLocalState());
    }

    /**
     * Binds the {@link ImConversation}, including its id, to the {@link ContentValues}.
     *
     * @param contentValues The values
     * @param model         The model
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                          ImConversation model) {
        // Includes id, unlike bindToInsertValues, which leaves it to SQLite.
        putPrimaryValues(contentValues, model);
    }

    /**
     * Puts the id and all other column values of the {@link ImConversation}
     * into the {@link ContentValues}.
     *
     * @param contentValues The values
     * @param model         The model
     */
    public final void putPrimaryValues(ContentValues contentValues, ImConversation model) {
        // The only difference from putContentValues: id is written too.
        contentValues.put(ImConversationProperties.idProperty.getCursorKey(), model.getId());
        putContentValues(contentValues, model);
    }

    /**
     * If the {@link ImConversation} exists in the database by querying for an existing id.
     *
     * @param model The model to check existence of
     * @return The model exists in the database
     */
    @Override
    public final boolean exists(ImConversation model, DatabaseWrapper databaseWrapper) {
        return existsInDb(model, databaseWrapper);
    }

    /**
     * Check database for model existing
     *
     * @param model           The model
     * @param databaseWrapper The wrapper
     * @return the result of the check
     */
    public final boolean existsInDb(ImConversation model, DatabaseWrapper databaseWrapper) {
        // An id of 0 or less is taken as never stored and answered without a query; readCursor
        // sets 0 when id is absent or NULL. Otherwise a COUNT on the id decides.
        return model.getId() > 0L && new Select(Method.count())
                .from(ImConversation.class)
                .where(primaryKeyCondition(model)).count(databaseWrapper) > 0L;
    }

    /**
     * Returns the autoincrementing id of the model.
     *
     * @param model The model
     * @return the id.
     */
    @Override
    public final Number getAutoIncrementingId(ImConversation model) {
        return getIdValue(model);
    }

    /**
     * Returns the autoincrementing column name.
     *
     * @return the column name
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        // Must equal the id column name in the creation query.
        return "id";
    }

    /**
     * Returns the {@link ConditionGroup} of {@link ImConversation}.
     * It returns the {@link ConditionGroup} of the primary keys of a model.
     *
     * @param model The model to create primary conditions
     * @return An instance of the {@link ConditionGroup}
     */
    @Override
    public ConditionGroup getPrimaryConditionClause(ImConversation model) {
        // The same single-row id clause as primaryKeyCondition.
        return primaryKeyCondition(model);
    }

    /**
     * Creates a new, empty {@link ImConversation}.
     *
     * @return A new model instance
     */
    public final ImConversation createConversation() {
        return new ImConversation();
    }

    /**
     * Reads the values from the {@link Cursor} into the model {@link ImConversation}.
     *
     * @param cursor The cursor to read
     * @param model  The model to fill
     */
    public final void readCursor(Cursor cursor, ImConversation model) {
        // getColumnIndex gives -1 when the cursor lacks the column, as with a partial projection.
        // A missing column and a NULL value are treated alike: strings become null, numbers 0, so
        // a stored NULL number reads back as 0.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getLong(index_id));
        } else {
            // 0 marks the model as not yet stored, which existsInDb relies on.
            model.setId(0);
        }
        int index_myUserGuid = cursor.getColumnIndex("myUserGuid");
        if (index_myUserGuid != -1 && !cursor.isNull(index_myUserGuid)) {
            model.setMyUserGuid(cursor.getString(index_myUserGuid));
        } else {
            model.setMyUserGuid(null);
        }
        int index_userGuid = cursor.getColumnIndex("userGuid");
        if (index_userGuid != -1 && !cursor.isNull(index_userGuid)) {
            model.setUserGuid(cursor.getString(index_userGuid));
        } else {
            model.setUserGuid(null);
        }
        int index_nickname = cursor.getColumnIndex("nickname");
        if (index_nickname != -1 && !cursor.isNull(index_nickname)) {
            model.setNickname(cursor.getString(index_nickname));
        } else {
            model.setNickname(null);
        }
        int index_avatar = cursor.getColumnIndex("avatar");
        if (index_avatar != -1 && !cursor.isNull(index_avatar)) {
            model.setAvatar(cursor.getString(index_avatar));
        } else {
            model.setAvatar(null);
        }
        int index_avatarIndex = cursor.getColumnIndex("avatarIndex");
        if (index_avatarIndex != -1 && !cursor.isNull(index_avatarIndex)) {
            model.setAvatarIndex(cursor.getInt(index_avatarIndex));
        } else {
            model.setAvatarIndex(0);
        }
        int index_text = cursor.getColumnIndex("text");
        if (index_text != -1 && !cursor.isNull(index_text)) {
            model.setText(cursor.getString(index_text));
        } else {
            model.setText(null);
        }
        int index_ts = cursor.getColumnIndex("ts");
        if (index_ts != -1 && !cursor.isNull(index_ts)) {
            model.setTs(cursor.getLong(index_ts));
        } else {
            model.setTs(0L);
        }
        int index_unread = cursor.getColumnIndex("unread");
        if (index_unread != -1 && !cursor.isNull(index_unread)) {
            model.setUnread(cursor.getInt(index_unread));
        } else {
            model.setUnread(0);
        }
        int index_bizType = cursor.getColumnIndex("bizType");
        if (index_bizType != -1 && !cursor.isNull(index_bizType)) {
            model.setBizType(cursor.getInt(index_bizType));
        } else {
            model.setBizType(0);
        }
        int index_readReceipt = cursor.getColumnIndex("readReceipt");
        if (index_readReceipt != -1 && !cursor.isNull(index_readReceipt)) {
            model.setReadReceipt(cursor.getInt(index_readReceipt));
        } else {
            model.setReadReceipt(0);
        }
        int index_messageType = cursor.getColumnIndex("messageType");
        if (index_messageType != -1 && !cursor.isNull(index_messageType)) {
            model.setMessageType(cursor.getInt(index_messageType));
        } else {
            model.setMessageType(0);
        }
        int index_passengerOrderGuid = cursor.getColumnIndex("passengerOrderGuid");
        if (index_passengerOrderGuid != -1 && !cursor.isNull(index_passengerOrderGuid)) {
            model.setPassengerOrderGuid(cursor.getString(index_passengerOrderGuid));
        } else {
            model.setPassengerOrderGuid(null);
        }
        int index_driverOrderGuid = cursor.getColumnIndex("driverOrderGuid");
        if (index_driverOrderGuid != -1 && !cursor.isNull(index_driverOrderGuid)) {
            model.setDriverOrderGuid(cursor.getString(index_driverOrderGuid));
        } else {
            model.setDriverOrderGuid(null);
        }
        int index_lastMsgId = cursor.getColumnIndex("lastMsgId");
        if (index_lastMsgId != -1 && !cursor.isNull(index_lastMsgId)) {
            model.setLastMsgId(cursor.getLong(index_lastMsgId));
        } else {
            model.setLastMsgId(0L);
        }
        int index_lastMsgLocalState = cursor.getColumnIndex("lastMsgLocalState");
        if (index_lastMsgLocalState != -1 && !cursor.isNull(index_lastMsgLocalState)) {
            model.setLastMsgLocalState(cursor.getInt(index_lastMsgLocalState));
        } else {
            model.setLastMsgLocalState(0);
        }
    }

    /**
     * Loads the data from {@link Cursor} to the object
     *
     * @param cursor The cursor to read
     * @param model  The model to read into
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ImConversation model) {
        readCursor(cursor, model);
    }

    @Override
    public final ImConversation newInstance() {
        // Returns an empty model for loadFromCursor to fill; every column field is then set, so
        // defaults of the new instance don't leak through.
        return createConversation();
    }
}
