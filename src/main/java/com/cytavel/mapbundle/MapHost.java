package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

/**
 * Told the outcome of a location request made through LocationManager.
 */
public interface MapHost {

    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int errorCode, String errorInfo);
}
