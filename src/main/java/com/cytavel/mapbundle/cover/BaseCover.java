package com.cytavel.mapbundle.cover;

import com.amap.api.maps2d.AMap;
import com.cytavel.mapbundle.cover.data.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * What every cover kind shares: its points, the caller's data, its group and whether CoverManager
 * may clear it. A cover drawn on a map is redrawn there when its points change.
 */
public abstract class BaseCover implements Cover {
    protected PositionData[] positions = new PositionData[0];
    private Object data;
    private String group;
    private final boolean clearable;
    private AMap map;

    protected BaseCover(boolean clearable) {
        this.clearable = clearable;
    }

    /** Draws the cover's points on map. */
    protected abstract void draw(AMap map);

    @Override
    public void setPositions(PositionData[] positions) {
        this.positions = positions == null ? new PositionData[0] : positions;
        if (map != null) {
            remove();
            addToMap(map);
        }
    }

    @Override
    public void addToMap(AMap map) {
        this.map = map;
        if (map != null && positions.length > 0) {
            draw(map);
        }
    }

    protected List<com.amap.api.maps2d.model.LatLng> points() {
        List<com.amap.api.maps2d.model.LatLng> points = new ArrayList<>();
        for (PositionData position : positions) {
            points.add(position.toLatLng());
        }
        return points;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public boolean isClearable() {
        return clearable;
    }

    @Override
    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String getGroup() {
        return group;
    }
}
