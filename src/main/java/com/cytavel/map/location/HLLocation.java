package com.cytavel.map.location;

/** One location fix: its latitude and longitude. */
public class HLLocation {

    private final double latitude;
    private final double longitude;

    public HLLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
