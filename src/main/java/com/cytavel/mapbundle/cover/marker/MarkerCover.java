package com.cytavel.mapbundle.cover.marker;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cytavel.mapbundle.cover.BaseCover;

/**
 * A marker at the cover's first point.
 */
public class MarkerCover extends BaseCover {
    private Marker marker;

    public MarkerCover(boolean clearable) {
        super(clearable);
    }

    @Override
    protected void draw(AMap map) {
        marker = map.addMarker(new MarkerOptions().position(positions[0].toLatLng()));
    }

    @Override
    public void hide() {
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    @Override
    public void remove() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
