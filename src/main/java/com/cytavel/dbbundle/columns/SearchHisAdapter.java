package com.cytavel.dbbundle.columns;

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
 * Maps RideCardHistory2 to `search_his`, keyed by the auto-increment id; the columns are those of
 * PoiHistoryProperties.
 */
public final class SearchHisAdapter extends ModelAdapter<RideCardHistory2> {

    public SearchHisAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<RideCardHistory2> getModelClass() {
        return RideCardHistory2.class;
    }

    @Override
    public final String getTableName() {
        return "`search_his`";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return PoiHistoryProperties.fromColumnName(columnName);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return PoiHistoryProperties.allProperties();
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(RideCardHistory2 model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(PoiHistoryProperties.idProperty.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `search_his`(`name`,`address`,`lat`,`lng`,`userId`,`adCode`,`adName`,`cityCode`,`cityName`,`poiId`,`type`,`distance`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return getInsertStatementQuery();
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `search_his`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`userId` TEXT,`adCode` TEXT,`adName` TEXT,`cityCode` TEXT,`cityName` TEXT,`poiId` TEXT,`type` TEXT,`distance` INTEGER,`time` INTEGER);";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, RideCardHistory2 model, int start) {
        if (model.getName() != null) {
            statement.bindString(start + 1, model.getName());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getAddress() != null) {
            statement.bindString(start + 2, model.getAddress());
        } else {
            statement.bindNull(start + 2);
        }
        statement.bindDouble(start + 3, model.getLat());
        statement.bindDouble(start + 4, model.getLng());
        if (model.getUserId() != null) {
            statement.bindString(start + 5, model.getUserId());
        } else {
            statement.bindNull(start + 5);
        }
        if (model.getAdCode() != null) {
            statement.bindString(start + 6, model.getAdCode());
        } else {
            statement.bindNull(start + 6);
        }
        if (model.getAdName() != null) {
            statement.bindString(start + 7, model.getAdName());
        } else {
            statement.bindNull(start + 7);
        }
        if (model.getCityCode() != null) {
            statement.bindString(start + 8, model.getCityCode());
        } else {
            statement.bindNull(start + 8);
        }
        if (model.getCityName() != null) {
            statement.bindString(start + 9, model.getCityName());
        } else {
            statement.bindNull(start + 9);
        }
        if (model.getPoiId() != null) {
            statement.bindString(start + 10, model.getPoiId());
        } else {
            statement.bindNull(start + 10);
        }
        if (model.getType() != null) {
            statement.bindString(start + 11, model.getType());
        } else {
            statement.bindNull(start + 11);
        }
        statement.bindLong(start + 12, model.getDistance());
        statement.bindLong(start + 13, model.getTime());
    }

    @Override
    public final void bindToContentValues(ContentValues values, RideCardHistory2 model) {
        values.put(PoiHistoryProperties.idProperty.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, RideCardHistory2 model) {
        if (model.getName() != null) {
            values.put(PoiHistoryProperties.nameProperty.getCursorKey(), model.getName());
        } else {
            values.putNull(PoiHistoryProperties.nameProperty.getCursorKey());
        }
        if (model.getAddress() != null) {
            values.put(PoiHistoryProperties.addressProperty.getCursorKey(), model.getAddress());
        } else {
            values.putNull(PoiHistoryProperties.addressProperty.getCursorKey());
        }
        values.put(PoiHistoryProperties.latProperty.getCursorKey(), model.getLat());
        values.put(PoiHistoryProperties.lngProperty.getCursorKey(), model.getLng());
        if (model.getUserId() != null) {
            values.put(PoiHistoryProperties.userIdProperty.getCursorKey(), model.getUserId());
        } else {
            values.putNull(PoiHistoryProperties.userIdProperty.getCursorKey());
        }
        if (model.getAdCode() != null) {
            values.put(PoiHistoryProperties.adCodeProperty.getCursorKey(), model.getAdCode());
        } else {
            values.putNull(PoiHistoryProperties.adCodeProperty.getCursorKey());
        }
        if (model.getAdName() != null) {
            values.put(PoiHistoryProperties.adNameProperty.getCursorKey(), model.getAdName());
        } else {
            values.putNull(PoiHistoryProperties.adNameProperty.getCursorKey());
        }
        if (model.getCityCode() != null) {
            values.put(PoiHistoryProperties.cityCodeProperty.getCursorKey(), model.getCityCode());
        } else {
            values.putNull(PoiHistoryProperties.cityCodeProperty.getCursorKey());
        }
        if (model.getCityName() != null) {
            values.put(PoiHistoryProperties.cityNameProperty.getCursorKey(), model.getCityName());
        } else {
            values.putNull(PoiHistoryProperties.cityNameProperty.getCursorKey());
        }
        if (model.getPoiId() != null) {
            values.put(PoiHistoryProperties.poiIdProperty.getCursorKey(), model.getPoiId());
        } else {
            values.putNull(PoiHistoryProperties.poiIdProperty.getCursorKey());
        }
        if (model.getType() != null) {
            values.put(PoiHistoryProperties.typeProperty.getCursorKey(), model.getType());
        } else {
            values.putNull(PoiHistoryProperties.typeProperty.getCursorKey());
        }
        values.put(PoiHistoryProperties.distanceProperty.getCursorKey(), model.getDistance());
        values.put(PoiHistoryProperties.timeProperty.getCursorKey(), model.getTime());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, RideCardHistory2 model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final Number getAutoIncrementingId(RideCardHistory2 model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void updateAutoIncrement(RideCardHistory2 model, Number id) {
        model.setId(id.longValue());
    }

    @Override
    public final boolean exists(RideCardHistory2 model, DatabaseWrapper wrapper) {
        return model.getId() > 0L && new Select(Method.count()).from(RideCardHistory2.class)
                .where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, RideCardHistory2 model) {
        int index;
        index = cursor.getColumnIndex("id");
        model.setId(index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : 0L);
        index = cursor.getColumnIndex("name");
        model.setName(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("address");
        model.setAddress(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("lat");
        model.setLat(index != -1 && !cursor.isNull(index) ? cursor.getDouble(index) : 0);
        index = cursor.getColumnIndex("lng");
        model.setLng(index != -1 && !cursor.isNull(index) ? cursor.getDouble(index) : 0);
        index = cursor.getColumnIndex("userId");
        model.setUserId(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("adCode");
        model.setAdCode(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("adName");
        model.setAdName(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("cityCode");
        model.setCityCode(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("cityName");
        model.setCityName(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("poiId");
        model.setPoiId(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("type");
        model.setType(index != -1 && !cursor.isNull(index) ? cursor.getString(index) : null);
        index = cursor.getColumnIndex("distance");
        model.setDistance(index != -1 && !cursor.isNull(index) ? cursor.getInt(index) : 0);
        index = cursor.getColumnIndex("time");
        model.setTime(index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : 0L);
    }

    @Override
    public final RideCardHistory2 newInstance() {
        return new RideCardHistory2();
    }
}
