package com.cytavel.mapbundle.cover.polygon;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.cytavel.mapbundle.cover.BaseCover;

/**
 * An area closed by the cover's points, filled with fillColor and outlined with strokeColor.
 */
public class PolygonCover extends BaseCover {
    private final int fillColor;
    private final int strokeColor;
    private Polygon polygon;

    public PolygonCover(boolean clearable, int fillColor, int strokeColor) {
        super(clearable);
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    @Override
    protected void draw(AMap map) {
        polygon = map.addPolygon(new PolygonOptions().addAll(points()).fillColor(fillColor).strokeColor(strokeColor));
    }

    @Override
    public void hide() {
        if (polygon != null) {
            polygon.setVisible(false);
        }
    }

    @Override
    public void remove() {
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
    }
}
