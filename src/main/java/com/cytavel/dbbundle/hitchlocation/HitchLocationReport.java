/*
 * Plain DBFlow model holding one location report row; HitchLocationReportAdapter reads and writes
 * each field to the column of the same name in the table named by TABLE_NAME.
 */
package com.cytavel.dbbundle.hitchlocation;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class HitchLocationReport extends BaseModel {

    public static final String TABLE_NAME = "hitch_location_report";
    /**
     * Auto-increment key assigned by the database on insert. A value of 0 marks a row not yet
     * saved, which exists relies on.
     */
    private long id;

    /**
     * Coordinates are kept as text and stored unchanged in TEXT columns.
     */
    private String lat;

    private String lon;

    private String paxJourneyGuid;

    private int pointType;

    private long gpsTimeStamp;

    public long getId() {
        return id;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setGpsTimeStamp(long gpsTimeStamp) {
        this.gpsTimeStamp = gpsTimeStamp;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLon() {
        return lon;
    }

    public void setPaxJourneyGuid(String paxJourneyGuid) {
        this.paxJourneyGuid = paxJourneyGuid;
    }

    public String getPaxJourneyGuid() {
        return paxJourneyGuid;
    }

    public int getPointType() {
        return pointType;
    }

    public long getGpsTimeStamp() {
        return gpsTimeStamp;
    }
}
