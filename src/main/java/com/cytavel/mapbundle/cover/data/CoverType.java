package com.cytavel.mapbundle.cover.data;

/**
 * The kind of a map cover, as CoverManager matches it: "cover.marker", "cover.polygon",
 * "cover.polyline" or "cover.circle".
 */
public class CoverType {
    private final String type;

    private CoverType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static CoverType coverMarker() {
        return new CoverType("cover.marker");
    }

    public static CoverType coverPolygon() {
        return new CoverType("cover.polygon");
    }

    public static CoverType coverPolyline() {
        return new CoverType("cover.polyline");
    }

    public static CoverType coverCircle() {
        return new CoverType("cover.circle");
    }
}
