/*
 * Receives camera events from MapManager, both during motion and once the camera settles, together
 * with the map.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;

public interface CameraChangeCallback {
    void onCameraChanging(AMap aMap, CameraPosition cameraPosition);
    void onCameraChangeFinished(AMap aMap, CameraPosition cameraPosition);
}
