package com.cytavel.mapbundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps2d.LocationSource;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one location source. Continuous location runs while at least one tag has started it;
 * each fix (from it, a one-off request or updateLocation) becomes the current location and is
 * passed to the listeners and waiting MapHosts. Until the first fix every coordinate reads 0 and
 * every code/name reads "".
 */
public class LocationManager implements AMapLocationListener {

    public static final LocationManager instance = new LocationManager();

    private static final String DEFAULT_TAG = "default";
    private static final String BACKGROUND_TAG = "background";
    private static final String LEASE_PREFS = "lease_regions";

    private Context context;
    private AMapLocationClient client;
    private boolean enabled = true;
    private volatile AMapLocation currentLocation;
    private volatile AMapLocation lastLocation;
    private final Set<String> tags = new HashSet<>();
    private final CopyOnWriteArrayList<LocationSource.OnLocationChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LocationSource.OnLocationChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MapHost> waitingHosts = new CopyOnWriteArrayList<>();

    public static LocationManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized void enableLocation(Context context, boolean enabled) {
        init(context);
        this.enabled = enabled;
        if (!enabled) {
            stopClient();
        } else if (!tags.isEmpty()) {
            ensureClient(false);
        }
    }

    public void startLocation() {
        startLocation(context, DEFAULT_TAG);
    }

    public void startLocation(Context context) {
        startLocation(context, DEFAULT_TAG);
    }

    public void startLocation(Context context, boolean needAddress) {
        startLocation(context, DEFAULT_TAG);
    }

    public synchronized void startLocation(Context context, String tag) {
        init(context);
        tags.add(tag == null ? DEFAULT_TAG : tag);
        ensureClient(false);
    }

    public void startLocation(Context context, MapHost host) {
        if (host != null) {
            waitingHosts.add(host);
        }
        startLocation(context, DEFAULT_TAG);
        if (!enabled || this.context == null) {
            failHosts(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location disabled");
        }
    }

    /**
     * One fix for host; continuous location is left as it is.
     */
    public synchronized void requestLocation(Context context, MapHost host) {
        init(context);
        if (host != null) {
            waitingHosts.add(host);
        }
        if (!enabled || this.context == null) {
            failHosts(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location disabled");
            return;
        }
        if (tags.isEmpty()) {
            ensureClient(true);
        }
    }

    public void startTrack(Context context, String tag) {
        startLocation(context, tag);
    }

    public void startBackgroundLocation() {
        startLocation(context, BACKGROUND_TAG);
    }

    public void stopBackgroundLocation() {
        stopLocation(BACKGROUND_TAG);
    }

    public synchronized void stopLocation(String tag) {
        tags.remove(tag == null ? DEFAULT_TAG : tag);
        if (tags.isEmpty()) {
            stopClient();
        }
    }

    public void stopLocation() {
        stopLocation(DEFAULT_TAG);
    }

    private void ensureClient(boolean once) {
        if (!enabled || context == null) {
            return;
        }
        try {
            if (client == null) {
                client = new AMapLocationClient(context);
                client.setLocationListener(this);
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(once);
            client.setLocationOption(option);
            client.startLocation();
        } catch (Exception e) {
            failHosts(AMapLocation.ERROR_CODE_FAILURE_INIT, String.valueOf(e.getMessage()));
        }
    }

    private synchronized void stopClient() {
        if (client != null) {
            client.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (location.getErrorCode() == 0) {
            updateLocation(location);
        } else {
            failHosts(location.getErrorCode(), location.getErrorInfo());
        }
    }

    /**
     * Makes location the current one and tells everyone waiting or listening.
     */
    public void updateLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (currentLocation != null) {
            lastLocation = currentLocation;
        }
        currentLocation = location;
        if (lastLocation == null) {
            lastLocation = location;
        }
        for (LocationSource.OnLocationChangedListener listener : listeners) {
            listener.onLocationChanged(location);
        }
        for (LocationSource.OnLocationChangedListener listener : changedListeners) {
            listener.onLocationChanged(location);
        }
        for (MapHost host : waitingHosts) {
            waitingHosts.remove(host);
            host.onLocationSuccess(location);
        }
    }

    private void failHosts(int code, String info) {
        for (MapHost host : waitingHosts) {
            waitingHosts.remove(host);
            host.onLocationFail(code, info);
        }
    }

    public void addLocationListener(LocationSource.OnLocationChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeLocationListener(LocationSource.OnLocationChangedListener listener) {
        listeners.remove(listener);
    }

    public void addLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        changedListeners.addIfAbsent(listener);
    }

    public void removeLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        changedListeners.remove(listener);
    }

    /**
     * Forgets the lease regions cached for a driver product type.
     */
    public void clearLeaseRegionsByDriverProductType(Context context, String productType) {
        SharedPreferences sp = context.getSharedPreferences(LEASE_PREFS, Context.MODE_PRIVATE);
        sp.edit().remove(productType).apply();
    }

    // ---- current fix ----

    private AMapLocation current() {
        AMapLocation location = currentLocation;
        return location != null ? location : new AMapLocation("");
    }

    public AMapLocation getLocation() {
        return current();
    }

    public AMapLocation getCurLocation() {
        return currentLocation;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    public LatLng getCurrentLocation() {
        AMapLocation location = currentLocation;
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    public LatLng getCurrentLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public LatLng getCurLatLng() {
        return getCurrentLatLng();
    }

    public LatLng getLatLng() {
        return getCurrentLatLng();
    }

    public double getLatitude() {
        return current().getLatitude();
    }

    public double getLongitude() {
        return current().getLongitude();
    }

    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public String getCityCode() {
        return text(current().getCityCode());
    }

    public String getCurCityCode() {
        return getCityCode();
    }

    public String getAdCode() {
        return text(current().getAdCode());
    }

    public String getCurAdCode() {
        return getAdCode();
    }

    public String getCityName() {
        return text(current().getCity());
    }

    public String getCity() {
        return getCityName();
    }

    public String getCurCity() {
        return getCityName();
    }

    /** The district (AMap's adName) of the current fix. */
    public String getAdName() {
        return getDistrict();
    }

    public String getDistrict() {
        return text(current().getDistrict());
    }

    public String getDistrictName() {
        return getDistrict();
    }

    public String getStreet() {
        return text(current().getStreet());
    }

    public String getStreetNumber() {
        return text(current().getStreetNum());
    }

    public String getLastCityCode() {
        return lastLocation == null ? "" : text(lastLocation.getCityCode());
    }

    public String getLastAdCode() {
        return lastLocation == null ? "" : text(lastLocation.getAdCode());
    }
}
