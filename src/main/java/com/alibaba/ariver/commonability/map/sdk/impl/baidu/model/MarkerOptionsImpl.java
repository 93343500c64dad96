/*
 * Builds Baidu MarkerOptions through the shared IMarkerOptions interface. Each setter writes to
 * the one SDK options object created in the constructor and returns this for chaining. Interface
 * values are unwrapped and applied only when they hold the matching Baidu type. The snippet is
 * kept in a public field and is not written to the SDK options.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class MarkerOptionsImpl extends BaiduMapSDKNode<MarkerOptions> implements
                                                                      IMarkerOptions<MarkerOptions> {

    /**
     * Only snippet() writes this field, and it is never copied into the SDK options.
     */
    public String mSnippet;


    public MarkerOptionsImpl() {
        // The SDK options exist from construction onward, so the setters below call mSDKNode
        // without null checks.
        super(new MarkerOptions());
    }

    @Override
    public IMarkerOptions<MarkerOptions> anchor(float v, float v1) {
        mSDKNode.anchor(v, v1);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> draggable(boolean b) {
        mSDKNode.draggable(b);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> icon(IBitmapDescriptor bitmapDescriptor) {

        // A null descriptor, or one not backed by a Baidu BitmapDescriptor, leaves the icon unset;
        // the builder still returns this.
        if (null != bitmapDescriptor) {
            Object sdkNode = bitmapDescriptor.getSDKNode();

            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.icon((BitmapDescriptor) sdkNode);
            }
        }

        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> position(ILatLng latLng) {
        if (null != latLng) {
            Object sdkNode = latLng.getSDKNode();

            if (sdkNode instanceof LatLng) {
                mSDKNode.position((LatLng) sdkNode);
            }
        }
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> setFlat(boolean b) {
        mSDKNode.flat(b);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> snippet(String s) {
        mSnippet = s;
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> title(String s) {
        mSDKNode.title(s);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> visible(boolean b) {
        mSDKNode.visible(b);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> zIndex(float v) {
        // The SDK takes an integer z-index, so the fraction is dropped toward zero: 3.9 becomes 3.
        mSDKNode.zIndex((int) v);
        return this;
    }

}
