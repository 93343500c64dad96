package com.cytavel.mapbundle.cover.polyline;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.cytavel.mapbundle.cover.BaseCover;

/**
 * A line through the cover's points, width pixels wide.
 */
public class PolylineCover extends BaseCover {
    private final int color;
    private final float width;
    private Polyline polyline;

    public PolylineCover(boolean clearable, int color, float width) {
        super(clearable);
        this.color = color;
        this.width = width;
    }

    @Override
    protected void draw(AMap map) {
        polyline = map.addPolyline(new PolylineOptions().addAll(points()).color(color).width(width));
    }

    @Override
    public void hide() {
        if (polyline != null) {
            polyline.setVisible(false);
        }
    }

    @Override
    public void remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }
}
