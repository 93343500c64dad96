package com.cytavel.map.location;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.Utils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.OnceLocator;

/**
 * The app's location handler: the last fix the app holds, and a single fresh fix for a
 * business, both on the map bundle's AMap locator.
 */
public class HLLocationHandler {

    public enum BusinessType {
        BUS_SCENE_PLATFORM
    }

    /** Who asks for the fix, for what, and from where. */
    public static class BusinessInfo {
        public final String businessId;
        public final BusinessType businessType;
        public final String scene;
        public final String extra;

        public BusinessInfo(String businessId, BusinessType businessType, String scene, String extra) {
            this.businessId = businessId;
            this.businessType = businessType;
            this.scene = scene;
            this.extra = extra;
        }
    }

    /** How the fix is asked for: high accuracy, with address, and the request mode. */
    public static class Params {
        public final boolean highAccuracy;
        public final boolean needAddress;
        public final short mode;

        public Params(boolean highAccuracy, boolean needAddress, short mode) {
            this.highAccuracy = highAccuracy;
            this.needAddress = needAddress;
            this.mode = mode;
        }
    }

    public interface LocationListener {
        void onFailure(int errorCode, String errorMsg);

        void onSuccess(HLLocation location);
    }

    private static final HLLocationHandler INSTANCE = new HLLocationHandler();

    public static HLLocationHandler getInstance() {
        return INSTANCE;
    }

    /** The fix the app last received, null when it has none. */
    public HLLocation getLastKnownLocation() {
        AMapLocation location = LocationManager.getInstance().getCurLocation();
        return location == null ? null : new HLLocation(location.getLatitude(), location.getLongitude());
    }

    public void getOnceLocation(BusinessInfo businessInfo, LocationListener listener, Params params) {
        OnceLocator.INSTANCE.requestOnceLocation(Utils.getApp(), location -> {
            if (location == null) {
                listener.onFailure(-1, "没有定位权限");
            } else if (location.getErrorCode() != 0) {
                listener.onFailure(location.getErrorCode(), location.getErrorInfo());
            } else {
                listener.onSuccess(new HLLocation(location.getLatitude(), location.getLongitude()));
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
