/*
 * Common interface for the map overlays that CoverManager stores: positions, hiding, removal,
 * attaching to a map, an attached data object, a group name, and a clearable flag.
 */
package com.cytavel.mapbundle.cover;

import com.amap.api.maps2d.AMap;
import com.cytavel.mapbundle.cover.data.PositionData;

public interface Cover {
    void setPositions(PositionData[] positions);
    void hide();
    void remove();
    void addToMap(AMap map);
    void setData(Object data);
    Object getData();
    /**
     * When false, every remove method of CoverManager leaves the cover in place.
     */
    boolean isClearable();
    void setGroup(String group);
    String getGroup();
}
