/*
 * Holds one search history entry: name, address, a lat/lng position, a park flag with its
 * parkGuid, and a database-assigned id. SearchHistoryInfoAdapter reads and writes the public
 * fields directly rather than through the accessors, and treats an id of 0 as not yet saved.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SearchHistoryInfo extends BaseModel {

    public static final String TABLE_NAME = "search_his_info";

    /**
     * Set by the adapter after an insert, from the AUTOINCREMENT column; it stays 0 until then.
     */
    public long id;

    public String name;

    public String address;

    public double lat;

    public double lng;

    /**
     * Stored as 1 or 0 in the INTEGER isPark column.
     */
    public boolean isPark;

    public String parkGuid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPark(boolean park) {
        isPark = park;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setParkGuid(String parkGuid) {
        this.parkGuid = parkGuid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isPark() {
        return isPark;
    }

    public String getParkGuid() {
        return parkGuid;
    }


}
