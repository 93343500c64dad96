/*
 * Adapts a Baidu map Marker to the shared IMarker interface. Calls are forwarded to the wrapped
 * SDK marker when it is non-null; otherwise they do nothing or return null, 0 or false. Incoming
 * interface values are unwrapped through getSDKNode and used only when they hold the matching
 * Baidu type, and outgoing SDK values are wrapped in new adapter objects. The attached object and
 * snippet are stored only in this adapter. The map reference, when given, is used to turn pixel
 * positions into coordinates and to build info windows.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MarkerImpl extends BaiduMapSDKNode<Marker> implements IMarker<Marker> {

    private static final String TAG = "MarkerImpl";


    /**
     * Caller-supplied data held only in this adapter; it is never passed to the SDK marker.
     */
    private Object   object;

    /**
     * Kept only in this adapter, and getSnippet returns this value.
     */
    private String   snippet;

    /**
     * Set only by the two-argument constructor; without it, pixel positioning is skipped and
     * showInfoWindow has no map to build a window from.
     */
    protected BaiduMapImpl mMap;


    public MarkerImpl(Marker marker) {
        super(marker);
    }


    public MarkerImpl(Marker marker, BaiduMapImpl map) {
        super(marker);
        mMap = map;
    }

    @Override
    public void destroy() {

    }

    @Override
    public List<IBitmapDescriptor> getIcons() {
        // A fresh list is built on each call, so changing it does not affect the marker; null SDK
        // descriptors are dropped and each other one gets a new BitmapDescriptorImpl.
        ArrayList<IBitmapDescriptor> ret = new ArrayList<IBitmapDescriptor>();

        if (null != mSDKNode) {
            List<BitmapDescriptor> sdkIcons = mSDKNode.getIcons();

            for (BitmapDescriptor descriptor : sdkIcons) {
                if (null != descriptor) {
                    ret.add(new BitmapDescriptorImpl(descriptor));
                }
            }

        }
        return ret;
    }

    @Override
    public String getId() {
        if (null != mSDKNode) {
            return mSDKNode.getId();
        }
        return null;
    }

    @Override
    public Object getObject() {
        return this.object;
    }

    @Override
    public ILatLng getPosition() {
        if (null != mSDKNode) {
            LatLng latLng = mSDKNode.getPosition();
            if (null != latLng) {
                // A new wrapper is made on each call, so two calls return distinct objects for the
                // same point.
                return new com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngImpl(
                    latLng);
            }
        }
        return null;
    }

    @Override
    public float getRotateAngle() {
        if (null != mSDKNode) {
            return (float) mSDKNode.getRotate();
        }

        return 0;
    }

    @Override
    public String getSnippet() {
        return this.snippet;
    }

    @Override
    public String getTitle() {
        if (null != mSDKNode) {
            return mSDKNode.getTitle();
        }
        return null;
    }

    @Override
    public float getZIndex() {
        if (null != mSDKNode) {
            return (float) mSDKNode.getZIndex();
        }
        return 0;
    }

    @Override
    public void hideInfoWindow() {
        if (null != mSDKNode) {
            mSDKNode.hideInfoWindow();
        }
    }

    @Override
    public boolean isInfoWindowShown() {
        return false;
    }

    @Override
    public boolean isVisible() {
        if (null != mSDKNode) {
            return mSDKNode.isVisible();
        }
        return false;
    }

    /**
     * Moves the marker to the geographic point under screen pixel (x, y), found through the map's
     * projection. It does nothing when the map, the projection, the converted point or the SDK
     * marker is missing.
     */
    public void onCameraChange(int x, int y) {
        if (mMap != null) {

            IProjection projection = mMap.getProjection();

            if (null != projection) {
                Point point = new Point(x, y);

                ILatLng latLng = projection.fromScreenLocation(point);
                if (null != latLng && null != mSDKNode) {
                    // A new Baidu LatLng is built from the coordinates because the projection
                    // returns an interface value, not an SDK point.
                    LatLng sdkLatLng = new LatLng(latLng.latitude(), latLng.longitude());

                    mSDKNode.setPosition(sdkLatLng);
                }
            }

        }
    }

    @Override
    public void remove() {
        if (null != mSDKNode) {
            mSDKNode.remove();
        }
    }


    @Override
    public void setAnimation(IAnimation animation) {
        if (null != mSDKNode) {
            // A null animation clears any animation on the SDK marker; a non-null one whose SDK
            // node is not a Baidu Animation is ignored.
            if (null == animation) {
                mSDKNode.setAnimation(null);
            } else {
                Object sdkNode = animation.getSDKNode();
                if (sdkNode instanceof Animation) {
                    mSDKNode.setAnimation((Animation) sdkNode);
                }
            }
        }
    }

    @Override
    public void setFlat(boolean flat) {
        if (null != mSDKNode) {
            mSDKNode.setFlat(flat);
        }
    }

    @Override
    public void setIcon(IBitmapDescriptor descriptor) {
        if (null == mSDKNode) {
            return;
        }

        if (null != mSDKNode) {
            if (null != descriptor) {
                Object sdkNode = descriptor.getSDKNode();
                // Descriptors that are not backed by a Baidu BitmapDescriptor are ignored, and the
                // current icon stays.
                if (sdkNode instanceof BitmapDescriptor) {
                    mSDKNode.setIcon((BitmapDescriptor) sdkNode);
                }
            }

        }
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void setPosition(ILatLng latLng) {
        if (null != mSDKNode && null != latLng) {
            Object sdkNode = latLng.getSDKNode();
            // Only a point backed by a Baidu LatLng moves the marker; other ILatLng
            // implementations are ignored.
            if (sdkNode instanceof LatLng) {
                mSDKNode.setPosition((LatLng) sdkNode);
            }
        }
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        // Uses the same pixel-to-coordinate path as a camera change.
        onCameraChange(x, y);
    }

    @Override
    public void setRotateAngle(float v) {
        if (null != mSDKNode) {
            mSDKNode.setRotate(v);
        }
    }

    @Override
    public void setSnippet(String s) {
        this.snippet = s;
    }

    @Override
    public void setTitle(String s) {
        if (null != mSDKNode) {
            mSDKNode.setTitle(s);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (null != mSDKNode) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        if (null != mSDKNode) {

            // The SDK takes an integer z-index, so the fraction is dropped toward zero: 2.7
            // becomes 2 and -1.5 becomes -1.
            mSDKNode.setZIndex((int) zIndex);
        }
    }

    @Override
    public void showInfoWindow() {

        try {

            if (null != mSDKNode) {
                // The info window is obtained from the map for this marker; any exception while
                // building or showing it is logged with its message and not rethrown.
                InfoWindow infoWindow = mMap.getInfoWindow(this);

                if (null != infoWindow) {
                    mSDKNode.showInfoWindow(infoWindow);
                }

            }

        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void startAnimation() {
        if (null != mSDKNode) {
            mSDKNode.startAnimation();
        }
    }
}
