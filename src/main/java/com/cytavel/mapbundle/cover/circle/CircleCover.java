package com.cytavel.mapbundle.cover.circle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.cytavel.mapbundle.cover.BaseCover;

/**
 * A circle of radius metres around the cover's first point.
 */
public class CircleCover extends BaseCover {
    private final double radius;
    private final int fillColor;
    private Circle circle;

    public CircleCover(boolean clearable, double radius, int fillColor) {
        super(clearable);
        this.radius = radius;
        this.fillColor = fillColor;
    }

    @Override
    protected void draw(AMap map) {
        circle = map.addCircle(new CircleOptions().center(positions[0].toLatLng()).radius(radius).fillColor(fillColor));
    }

    @Override
    public void hide() {
        if (circle != null) {
            circle.setVisible(false);
        }
    }

    @Override
    public void remove() {
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }
}
