package com.cytavel.mapbundle.cover;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * Callback that receives a path's new list of coordinates as coors.
 */
public interface PathCallback {
    void onPointsChanged(List<LatLng> coors);
}
