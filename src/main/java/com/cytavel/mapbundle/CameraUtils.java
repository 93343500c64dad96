package com.cytavel.mapbundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/**
 * Camera moves of the 2D map; a null map is left alone.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /** Moves the camera to (lat, lng), keeping the zoom. */
    public static void moveTo(double lat, double lng, AMap map) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        }
    }

    /** One zoom level closer. */
    public static void zoomIn(AMap map) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }
}
