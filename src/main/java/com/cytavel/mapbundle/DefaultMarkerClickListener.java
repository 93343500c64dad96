/*
 * Lazily created, shared marker-click listener that does nothing with the tap and returns true for
 * every marker.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * marker点击的默认空实现，始终消费点击事件
 */
public class DefaultMarkerClickListener implements AMap.OnMarkerClickListener {
    private static DefaultMarkerClickListener instance;

    public static AMap.OnMarkerClickListener getInstance(){
        if(instance == null){
            instance = new DefaultMarkerClickListener();
        }
        return instance;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}
