/*
 * Wraps a Baidu MapPoi as the shared IPoi, exposing its position, name and id; each getter returns
 * null when no SDK point of interest is wrapped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

public class PoiImpl extends BaiduMapSDKNode<MapPoi> implements IPoi<MapPoi> {

    public PoiImpl(MapPoi poi) {
        super(poi);
    }


    @Override
    public int describeContents() {
        // No special contents are reported.
        return 0;
    }

    @Override
    public ILatLng getCoordinate() {
        if (null != mSDKNode) {
            // A new LatLngImpl is created on each call, and a POI without a position yields null.
            LatLng latLng = mSDKNode.getPosition();
            if (null != latLng) {
                return new LatLngImpl(latLng);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        if (null != mSDKNode) {
            return mSDKNode.getName();
        }

        return null;
    }

    @Override
    public String getPoiId() {
        if (null != mSDKNode) {
            // The POI id is the SDK uid.
            return mSDKNode.getUid();
        }

        return null;
    }
}
