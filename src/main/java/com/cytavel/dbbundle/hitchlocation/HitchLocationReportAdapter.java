/*
 * Maps HitchLocationReport objects to the `hitch_location_report` table for DBFlow, whose `id`
 * column is an auto-increment primary key. There are two write paths. The insert path binds only
 * the five data columns so SQLite assigns id, while the full path binds id first and shifts the
 * other columns by one place. After an insert, updateAutoIncrement copies the generated key back
 * onto the model, and both exists and getPrimaryConditionClause key on that id. Column names
 * resolve through HitchLocationReportColumns.
 */
package com.cytavel.dbbundle.hitchlocation;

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

public final class HitchLocationReportAdapter extends ModelAdapter<HitchLocationReport> {

public HitchLocationReportAdapter(DatabaseHolder holder,
DatabaseDefinition databaseDefinition) {
super(databaseDefinition);
}

@Override
public final Class<HitchLocationReport> getModelClass() {
return HitchLocationReport.class;
}

@Override
public final String getTableName() {
// Backticks around TABLE_NAME give the same quoted form as the literal table name inside the SQL
// strings below.
return "`" + HitchLocationReport.TABLE_NAME + "`";
}

@Override
public void loadFromCursor(Cursor cursor, HitchLocationReport model) {
    // Each column is read only when it is present in the cursor and not NULL. Otherwise numeric
    // fields fall back to 0 and text fields to null, so a projection lacking some columns still
    // yields a model.
    int idIndex = cursor.getColumnIndex("id");
    if (idIndex != -1 && !cursor.isNull(idIndex)) {
        model.setId(cursor.getLong(idIndex));
    } else {
        model.setId(0L);
    }
    int latIndex = cursor.getColumnIndex("lat");
    if (latIndex != -1 && !cursor.isNull(latIndex)) {
        model.setLat(cursor.getString(latIndex));
    } else {
        model.setLat(null);
    }
    int lonIndex = cursor.getColumnIndex("lon");
    if (lonIndex != -1 && !cursor.isNull(lonIndex)) {
        model.setLon(cursor.getString(lonIndex));
    } else {
        model.setLon(null);
    }
    int paxJourneyGuidIndex = cursor.getColumnIndex("paxJourneyGuid");
    if (paxJourneyGuidIndex != -1 && !cursor.isNull(paxJourneyGuidIndex)) {
        model.setPaxJourneyGuid(cursor.getString(paxJourneyGuidIndex));
    } else {
        model.setPaxJourneyGuid(null);
    }
    int pointTypeIndex = cursor.getColumnIndex("pointType");
    model.setPointType(pointTypeIndex != -1 && !cursor.isNull(pointTypeIndex) ? cursor.getInt(pointTypeIndex) : 0);
    int gpsTimeStampIndex = cursor.getColumnIndex("gpsTimeStamp");
    if (gpsTimeStampIndex != -1 && !cursor.isNull(gpsTimeStampIndex)) {
        model.setGpsTimeStamp(cursor.getLong(gpsTimeStampIndex));
    } else {
        model.setGpsTimeStamp(0L);
    }
}

@Override
public Number getAutoIncrementingId(HitchLocationReport model) {
    // The long id is boxed to a Long, and an unsaved model reports 0.
    return model.getId();
}

@Override
public final String getAutoIncrementingColumnName() {
    return "id";
}

@Override
public void updateAutoIncrement(HitchLocationReport model, Number id) {
    // Receives the key SQLite generated for the insert; for example, a Number of 42 sets id to 42
    // through longValue().
    model.setId(id.longValue());
}

//region Save Query Methods

@Override
public final void bindToInsertValues(ContentValues contentValues,
HitchLocationReport model) {
    // id is left out here so the insert path lets AUTOINCREMENT choose it. Each null text field is
    // written as an explicit NULL.
    if (model.getLat() != null) {
        contentValues.put(HitchLocationReportColumns.latProperty.getCursorKey(), model.getLat());
    } else {
        contentValues.putNull(HitchLocationReportColumns.latProperty.getCursorKey());
    }
    if (model.getLon() != null) {
        contentValues.put(HitchLocationReportColumns.lonProperty.getCursorKey(), model.getLon());
    } else {
        contentValues.putNull(HitchLocationReportColumns.lonProperty.getCursorKey());
    }
    if (model.getPaxJourneyGuid() != null) {
        contentValues.put(HitchLocationReportColumns.paxJourneyGuidProperty.getCursorKey(), model.getPaxJourneyGuid());
    } else {
        contentValues.putNull(HitchLocationReportColumns.paxJourneyGuidProperty.getCursorKey());
    }
    contentValues.put(HitchLocationReportColumns.pointTypeProperty.getCursorKey(), Integer.valueOf(model.getPointType()));
    contentValues.put(HitchLocationReportColumns.gpsTimeStampProperty.getCursorKey(), Long.valueOf(model.getGpsTimeStamp()));
}

@Override
public final void bindToContentValues(ContentValues contentValues,
HitchLocationReport model) {
    // id goes in ahead of the insert values, so this set covers all six columns.
    contentValues.put(HitchLocationReportColumns.idProperty.getCursorKey(), Long.valueOf(model.getId()));
    bindToInsertValues(contentValues, model);
}

@Override
public final void bindToInsertStatement(DatabaseStatement databaseStatement,
HitchLocationReport model, int start) {
    // Positions run from start + 1 to start + 5 in the order lat, lon, paxJourneyGuid, pointType,
    // gpsTimeStamp. With start 0 they fill ?1 to ?5 of getInsertStatementQuery.
    if (model.getLat() != null) {
        databaseStatement.bindString(start + 1, model.getLat());
    } else {
        databaseStatement.bindNull(start + 1);
    }
    if (model.getLon() != null) {
        databaseStatement.bindString(start + 2, model.getLon());
    } else {
        databaseStatement.bindNull(start + 2);
    }
    if (model.getPaxJourneyGuid() != null) {
        databaseStatement.bindString(start + 3, model.getPaxJourneyGuid());
    } else {
        databaseStatement.bindNull(start + 3);
    }
    // pointType is an int but binds through bindLong, which widens it without loss.
    databaseStatement.bindLong(start + 4, model.getPointType());
    databaseStatement.bindLong(start + 5, model.getGpsTimeStamp());
}

@Override
public final void bindToStatement(DatabaseStatement databaseStatement,
HitchLocationReport model) {
    // id takes ?1, and passing start 1 shifts the rest onto ?2 to ?6, matching the six-column
    // getCompiledStatementQuery.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
}
//endregion

//region Insert Query Methods

@Override
public final String getInsertStatementQuery() {
return "INSERT INTO `hitch_location_report`(`lat`,`lon`,`paxJourneyGuid`,`pointType`,`gpsTimeStamp`) VALUES (?,?,?,?,?)";
}
//endregion

//region Exists Method
@Override
public final boolean exists(HitchLocationReport model,
DatabaseWrapper databaseWrapper) {
// An id of 0 or below short-circuits to false without touching the database; otherwise a COUNT on
// the id clause decides.
return model.getId() > 0L
&& new Select(Method.count()).from(HitchLocationReport.class).where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0L;
}
//endregion

//region Creation Query Methods
@Override
public final String getCreationQuery() {
return "CREATE TABLE IF NOT EXISTS `hitch_location_report`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`lat` TEXT,`lon` TEXT,`paxJourneyGuid` TEXT,`pointType` INTEGER,`gpsTimeStamp` INTEGER);";
}

//endregion

@Override
public final BaseProperty getProperty(String name) {
return HitchLocationReportColumns.propertyForColumn(name);
}

//region SQLCompilableStatement method

@Override
public final String getCompiledStatementQuery() {
return "INSERT INTO `hitch_location_report`(`id`,`lat`,`lon`,`paxJourneyGuid`,`pointType`,`gpsTimeStamp`) VALUES (?,?,?,?,?,?)";
}

//endregion

//region Field returning methods

@Override
public final IProperty[] getAllColumnProperties() {
return HitchLocationReportColumns.allProperties();
}

@Override
public final HitchLocationReport newInstance() {
return new HitchLocationReport();
}

@Override
public ConditionGroup getPrimaryConditionClause(
HitchLocationReport model) {
    ConditionGroup conditionGroup = ConditionGroup.clause();
    // The key clause is id = model.getId().
    conditionGroup.and(HitchLocationReportColumns.idProperty.eq(model.getId()));
    return conditionGroup;
}//endregion
} //HitchLocationReportAdapter
