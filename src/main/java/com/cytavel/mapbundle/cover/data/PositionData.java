package com.cytavel.mapbundle.cover.data;

import com.amap.api.maps2d.model.LatLng;

/**
 * One point of a cover on the map.
 */
public class PositionData {
    private final double lat;
    private final double lng;

    public PositionData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public LatLng toLatLng() {
        return new LatLng(lat, lng);
    }
}
