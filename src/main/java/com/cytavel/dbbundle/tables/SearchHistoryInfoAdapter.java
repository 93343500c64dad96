/*
 * Maps SearchHistoryInfo to the search_his_info table, whose id column is an AUTOINCREMENT key
 * assigned by SQLite. There are two write forms. The insert path (getInsertStatementQuery,
 * bindToInsertStatement, bindToInsertValues) leaves id out so the database picks it. The compiled
 * path (getCompiledStatementQuery, bindToStatement, bindToContentValues) writes id first. After an
 * insert, updateAutoIncrement copies the new id into the model, and exists and the primary clause
 * then match on id alone. Column properties come from ParkInfoProperties.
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

public final class SearchHistoryInfoAdapter extends ModelAdapter<SearchHistoryInfo> {

    public SearchHistoryInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<SearchHistoryInfo> getModelClass() {
        return SearchHistoryInfo.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ParkInfoProperties.allProperties();
    }

    @Override
    public final String getTableName() {
        return "`search_his_info`";
    }

    @Override
    public final BaseProperty getProperty(String propertyName) {
        return ParkInfoProperties.fromColumnName(propertyName);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, SearchHistoryInfo model) {
        fillContentValues(values, model);
    }

    @Override
    public final void bindToContentValues(ContentValues values, SearchHistoryInfo model) {
        toContentValues(values, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, SearchHistoryInfo model) {
        bindStatement(sqLiteStatement, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, SearchHistoryInfo model, int start) {
        bindStatementAt(sqLiteStatement, model, start);
    }

    /**
     * Binds id to placeholder 1 and starts the other columns at 2, matching the compiled query,
     * whose first column is id.
     */
    public final void bindStatement(DatabaseStatement statement, SearchHistoryInfo model) {
        statement.bindLong(1, model.id);
        bindStatementAt(statement, model, 1);
    }

    /**
     * Binds name, address, lat, lng, isPark and parkGuid from start+1 upward. Start 0 uses
     * placeholders 1 to 6 for the insert query, and start 1 uses 2 to 7 after id. The last bind
     * does not increment because nothing follows it.
     */
    public final void bindStatementAt(DatabaseStatement statement, SearchHistoryInfo model, int start) {

        int index = start + 1;

        if (model.name != null)
            statement.bindString(index++, model.name);
        else
            statement.bindNull(index++);

        if (model.address != null)
            statement.bindString(index++, model.address);
        else
            statement.bindNull(index++);

        statement.bindDouble(index++, model.lat);

        statement.bindDouble(index++, model.lng);

        // The boolean is stored as 1 for true and 0 for false.
        statement.bindLong(index++, model.isPark ? 1 : 0);

        if (model.parkGuid != null)
            statement.bindString(index, model.parkGuid);
        else
            statement.bindNull(index);
    }

    @Override
    public final void updateAutoIncrement(SearchHistoryInfo model, Number id) {
        updateId(model, id);
    }

    public final void updateId(SearchHistoryInfo model, Number id) {
        // Accepts the generated key as any Number and stores its long value, so the model's id
        // then names the row just inserted.
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(SearchHistoryInfo model) {
        return idValue(model);
    }

    public final Number idValue(SearchHistoryInfo model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, SearchHistoryInfo model) {
        readCursor(cursor, model);
    }

    /**
     * A missing or NULL column resets its field to the default (0, null or false), so a reused
     * model keeps nothing from an earlier row.
     */
    public final void readCursor(Cursor cursor, SearchHistoryInfo model) {

        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index))
            model.id = cursor.getLong(index);
        else
            model.id = 0;

        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index))
            model.name = cursor.getString(index);
        else
            model.name = null;

        index = cursor.getColumnIndex("address");
        if (index != -1 && !cursor.isNull(index))
            model.address = cursor.getString(index);
        else
            model.address = null;

        index = cursor.getColumnIndex("lat");
        if (index != -1 && !cursor.isNull(index))
            model.lat = cursor.getDouble(index);
        else
            model.lat = 0;

        index = cursor.getColumnIndex("lng");
        if (index != -1 && !cursor.isNull(index))
            model.lng = cursor.getDouble(index);
        else
            model.lng = 0;


        // Only a stored 1 reads as true; any other value, such as 2, reads as false.
        index = cursor.getColumnIndex("isPark");
        if (index != -1 && !cursor.isNull(index))
            model.isPark = cursor.getInt(index) == 1;
        else
            model.isPark = false;


        index = cursor.getColumnIndex("parkGuid");
        if (index != -1 && !cursor.isNull(index))
            model.parkGuid = cursor.getString(index);
        else
            model.parkGuid = null;

    }

    @Override
    public final boolean exists(SearchHistoryInfo model, DatabaseWrapper wrapper) {
        return existsModel(model, wrapper);
    }

    /**
     * When id is above zero, counts rows with that id, and one or more means the entry exists.
     */
    public final boolean existsModel(SearchHistoryInfo model, DatabaseWrapper wrapper) {
        // Unsaved rows (id not yet assigned) are never looked up
        return model.id > 0L && new Select(Method.count())
                .from(SearchHistoryInfo.class)
                .where(conditionById(model))
                .count(wrapper) > 0L;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(SearchHistoryInfo model) {
        return conditionById(model);
    }

    /**
     * id is the table's only key, so this single equality picks out the row.
     */
    public final ConditionGroup conditionById(SearchHistoryInfo model) {
        final ConditionGroup clause = ConditionGroup.clause();
        clause.and(ParkInfoProperties.idProperty.eq(model.id));
        return clause;
    }

    public final SearchHistoryInfo createSearchHistoryInfo() {
        return new SearchHistoryInfo();
    }

    /**
     * Leaves id out so these values suit an insert where SQLite assigns the key; unset string
     * columns become explicit NULLs.
     */
    public final void fillContentValues(ContentValues values, SearchHistoryInfo model) {

        if (model.name != null)
            values.put(ParkInfoProperties.nameProperty.getCursorKey(), model.name);
        else
            values.putNull(ParkInfoProperties.nameProperty.getCursorKey());

        if (model.address != null)
            values.put(ParkInfoProperties.addressProperty.getCursorKey(), model.address);
        else
            values.putNull(ParkInfoProperties.addressProperty.getCursorKey());

        values.put(ParkInfoProperties.latProperty.getCursorKey(), model.lat);

        values.put(ParkInfoProperties.lngProperty.getCursorKey(), model.lng);

        values.put(ParkInfoProperties.isParkProperty.getCursorKey(), model.isPark ? 1 : 0);

        if (model.parkGuid != null)
            values.put(ParkInfoProperties.parkGuidProperty.getCursorKey(), model.parkGuid);
        else
            values.putNull(ParkInfoProperties.parkGuidProperty.getCursorKey());

    }

    /**
     * Puts id in front of the other columns for writes that must carry the row's existing key.
     */
    public final void toContentValues(ContentValues values, SearchHistoryInfo model) {
        values.put(ParkInfoProperties.idProperty.getCursorKey(), model.id);
        fillContentValues(values, model);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Six placeholders with no id, matching bindStatementAt called with start 0.
        return "INSERT INTO `search_his_info`(`name`,`address`,`lat`,`lng`,`isPark`,`parkGuid`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Seven placeholders with id first, matching bindStatement.
        return "INSERT INTO `search_his_info`(`id`,`name`,`address`,`lat`,`lng`,`isPark`,`parkGuid`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // lat and lng are REAL and read back with getDouble; isPark is an INTEGER holding 1 or 0.
        return "CREATE TABLE IF NOT EXISTS `search_his_info`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`isPark` INTEGER,`parkGuid` TEXT);";
    }

    @Override
    public SearchHistoryInfo newInstance() {
        return createSearchHistoryInfo();
    }

}
