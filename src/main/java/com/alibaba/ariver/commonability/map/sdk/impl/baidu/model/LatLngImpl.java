/*
 * Wraps a Baidu LatLng behind the shared ILatLng interface and reads latitude and longitude from
 * the wrapped SDK point.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.model.LatLng;

public class LatLngImpl extends BaiduMapSDKNode<LatLng> implements ILatLng<LatLng> {


    /**
     * The first argument becomes the latitude and the second the longitude of the new Baidu point.
     */
    public LatLngImpl(double v, double v1) {
        super(new LatLng(v, v1));
    }

    public LatLngImpl(LatLng latLng) {
        super(latLng);
    }

    @Override
    public double latitude() {
        // When no SDK point is wrapped, both getters report 0.
        if (null != mSDKNode) {
            return mSDKNode.latitude;
        }

        return 0;
    }

    @Override
    public double longitude() {
        if (null != mSDKNode) {
            return mSDKNode.longitude;
        }
        return 0;
    }
}
