/*
 * Keeps the most recently set or located city in a private preferences file and announces each
 * change with an in-process broadcast. One save path takes a loosely typed map and the other takes
 * a LocalCityInfo plus extra bundle data; both write the same seven keys with apply and then
 * broadcast. Reads prefer the saved values and fall back to the live location manager when no city
 * code was saved. Save and read methods are synchronized on the instance, so saves and reads on
 * one instance do not interleave.
 */
package com.cytavel.userbundle.remote.service.localcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

/**
 * 获取最近定位的城市信息
 */
public class LocalCityService implements LocalCityProvider {

    private static final String LOCAL_CITY_SP_FILE_NAME = "LocalCitySP";

    //判断灰度是否命中
    private Boolean grayHit = null;

    @Override
    public synchronized void saveLocalCityInfo(Context context, Map<?, ?> map) {
        // A null context yields no preferences, so nothing is saved and no broadcast is sent.
        SharedPreferences sharedPreferences = getSp(context);
        if (sharedPreferences == null)
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null)
            return;
        // Each value becomes text through toString, with null becoming empty; sourceType is
        // parsed, so the Integer 2 and the string "2" both give 2.
        String cityCode = safeToString(map.get("cityCode"));
        String adCode = safeToString(map.get("adCode"));
        String cityName = safeToString(map.get("cityName"));
        String adName = safeToString(map.get("adName"));
        String latitude = safeToString(map.get("latitude"));
        String longitude = safeToString(map.get("longitude"));
        int sourceType = safeToInt(map.get("sourceType"));

        editor.putString("cityCode", cityCode);
        editor.putString("adCode", adCode);
        editor.putString("cityName", cityName);
        editor.putString("adName", adName);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putInt("sourceType", sourceType);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getLocalCityInfo already sees the new values.
        editor.apply();
        LocalCityInfo localCityInfo = new LocalCityInfo(cityCode, adCode,
                cityName, adName, latitude, longitude, sourceType, true);
        sendBroadCast(context, localCityInfo);
    }

    @Override
    public LocalCityInfo getLocalCityInfo(Context context) {
        return createLocalCity(context);
    }

    @Override
    public synchronized void saveLocalCity(Context context, LocalCityInfo localCityInfo, Bundle bundle) {
        SharedPreferences sharedPreferences = getSp(context);
        if (sharedPreferences == null)
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null)
            return;
        // Null or empty strings are stored as empty, and an empty city code makes createLocalCity
        // ignore the saved entry.
        editor.putString("cityCode", safeString(localCityInfo.getCityCode()));
        editor.putString("adCode", safeString(localCityInfo.getAdCode()));
        editor.putString("cityName", safeString(localCityInfo.getCityName()));
        editor.putString("adName", safeString(localCityInfo.getAdName()));
        editor.putString("latitude", safeString(localCityInfo.getLatitude()));
        editor.putString("longitude", safeString(localCityInfo.getLongitude()));
        editor.putInt("sourceType", localCityInfo.getSourceType());
        editor.apply();
        sendBroadCast(context, localCityInfo, bundle);
    }

    private synchronized LocalCityInfo createLocalCity(Context context) {
        LocalCityInfo localCityInfo = new LocalCityInfo();
        // setGrayHit(true) applies whether the values come from preferences or from the location
        // manager.
        localCityInfo.setGrayHit(true);
        SharedPreferences sharedPreferences = getSp(context);

        boolean isFromSp = false;
        if (sharedPreferences != null) {
            String cityCode = getString(sharedPreferences, "cityCode", "");
            // Saved data counts only when the city code is non-empty; other saved fields on their
            // own are ignored and the location manager is used instead.
            if (!TextUtils.isEmpty(cityCode)) {
                isFromSp = true;
                localCityInfo.setCityCode(cityCode);
                localCityInfo.setAdCode(getString(sharedPreferences, "adCode", ""));
                localCityInfo.setCityName(getString(sharedPreferences, "cityName", ""));
                localCityInfo.setAdName(getString(sharedPreferences, "adName", ""));
                localCityInfo.setLatitude(getString(sharedPreferences, "latitude", ""));
                localCityInfo.setLongitude(getString(sharedPreferences, "longitude", ""));
                // Defaults to 0 when the key is missing.
                localCityInfo.setSourceType(getInt(sharedPreferences, "sourceType", 0));
            }
        }
        if (!isFromSp) {
            LocationManager locationManager = LocationManager.getInstance();
            localCityInfo.setCityCode(locationManager.getCityCode());
            localCityInfo.setAdCode(locationManager.getAdCode());
            localCityInfo.setCityName(locationManager.getCityName());
            localCityInfo.setAdName(locationManager.getAdName());
            // Coordinates come from the last location, if there is one; otherwise latitude and
            // longitude keep whatever value LocalCityInfo starts with.
            AMapLocation aMapLocation = locationManager.getLocation();
            if (aMapLocation != null) {
                localCityInfo.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                localCityInfo.setLongitude(String.valueOf(aMapLocation.getLongitude()));
            }
            // Source type 1 is set for values taken from the location manager, in contrast to the
            // stored value read from preferences.
            localCityInfo.setSourceType(1);
        }
        return localCityInfo;
    }

    private SharedPreferences getSp(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(LOCAL_CITY_SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    private String safeString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private String getString(SharedPreferences sharedPreferences, String key, String defValue) {
        try {
            if (sharedPreferences == null) {
                return defValue;
            }
            // SharedPreferences throws ClassCastException when the key holds another type; that
            // and any other exception are logged and the default is returned.
            return sharedPreferences.getString(key, defValue);
        } catch (Exception e) {
            ErrorLogger.e(e.toString());
            return defValue;
        }
    }

    private Integer getInt(SharedPreferences sharedPreferences, String key, Integer defValue) {
        try {
            if (sharedPreferences == null) {
                return defValue;
            }
            // Same handling for ints; defValue is unboxed here, and callers pass 0.
            return sharedPreferences.getInt(key, defValue);
        } catch (Exception e) {
            ErrorLogger.e(e.toString());
            return defValue;
        }
    }

    private String safeToString(Object object) {
        String nullToEmpty = object == null ? "" : object.toString();
        return safeString(nullToEmpty);
    }

    /**
     * Example: null, "" and "abc" give 0, and "7" gives 7; a Double 3.0 prints as "3.0", fails to
     * parse and also gives 0.
     */
    private Integer safeToInt(Object object) {
        if (object == null) {
            return 0;
        }
        String strVal = object.toString();
        if (TextUtils.isEmpty(strVal)) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(strVal);
        } catch (Exception e) {
            // 非数字时返回0
        }
        return result;
    }

    private void sendBroadCast(Context context, LocalCityInfo localCityInfo) {
        sendBroadCast(context, localCityInfo, null);
    }

    private void sendBroadCast(Context context, LocalCityInfo localCityInfo, Bundle bundle) {
        if (context == null) {
            return;
        }
        // LocalBroadcastManager delivers only within this app's process; receivers register for
        // this action and read the "localCity" extra.
        Intent intent = new Intent("com.cytavel.userbundle.local_city");
        intent.putExtra("localCity", localCityInfo);
        if (bundle != null) {
            // The bundle's extras are merged after "localCity" is put, so a bundle entry with that
            // same key replaces the city info.
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
