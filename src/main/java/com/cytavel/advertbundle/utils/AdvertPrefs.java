/*
 * Reads and writes advert data as JSON strings in one shared-preferences file, and fills a
 * location placeholder in URLs. The save methods serialize Models with JsonUtils2, while
 * getGuideAdvert returns the stored string unparsed, so the caller parses it. The constructor
 * throws, so only the static methods are usable.
 */
package com.cytavel.advertbundle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.JsonUtils2;

/**
 * Every entry lives in the "sp_cytavel_advert" file, so clearAdvertCache removes guide and
 * operation entries together.
 */
public class AdvertPrefs {

    /**
     * Throws even when the constructor is called through reflection.
     */
    private AdvertPrefs() {
        throw new IllegalStateException("Utility class");
    }

    public static void saveGuideAdvert(Context context, Model advert) {
        SharedPrefsHelper.getInstance(context, "sp_cytavel_advert")
                .putString("sp_guide_advert", JsonUtils2.toJson(advert));
    }

    public static void clearAdvertCache(Context context) {
        SharedPrefsHelper.getInstance(context, "sp_cytavel_advert")
                .clear();
    }

    public static String getGuideAdvert(Context context) {
        return SharedPrefsHelper.getInstance(context, "sp_cytavel_advert")
                .getString("sp_guide_advert");
    }

    /**
     * Each call overwrites all three keys together, so the stored operations always come from the
     * same call.
     */
    public static void saveLastTopOperations(Context context, Model normalOperation, Model evOperation, Model taxiOperation) {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context, "sp_cytavel_advert");
        prefs.putString("last_top_operation", JsonUtils2.toJson(normalOperation));
        prefs.putString("last_ev_top_operation", JsonUtils2.toJson(evOperation));
        prefs.putString("last_taxi_top_operation", JsonUtils2.toJson(taxiOperation));
    }

    public static void saveLastEndOperations(Context context, Model normalOperation, Model evOperation) {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context, "sp_cytavel_advert");
        prefs.putString("last_end_operation", JsonUtils2.toJson(normalOperation));
        prefs.putString("last_ev_end_operation", JsonUtils2.toJson(evOperation));
    }

    public static void saveLastLbsOperations(Context context, Model normalOperation, Model evOperation) {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(context, "sp_cytavel_advert");
        prefs.putString("last_lbs_operation", JsonUtils2.toJson(normalOperation));
        prefs.putString("last_ev_lbs_operation", JsonUtils2.toJson(evOperation));
    }

    public static String appendLatLng(String url) {
        // Null or empty input gives null, unlike UrlUtils.appendQueryParams, which gives "".
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            final LatLng latLng = LocationManager.getInstance().getLatLng();
            // Without a location the URL is returned unchanged, with any "#latlng#" placeholder
            // still in it.
            if (latLng == null) {
                return url;
            } else {
                // Every occurrence is replaced. For example, "p?#latlng#" at 31.2, 121.5 becomes
                // "p?lat=31.2&lng=121.5".
                return url.replaceAll("#latlng#", "lat=" + latLng.latitude + "&lng=" + latLng.longitude);
            }
        }
    }

}
