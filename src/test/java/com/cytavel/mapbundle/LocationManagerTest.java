package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.LocationSource;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.cytavel.startup.StartupTasks;

/** A fix handed to LocationManager reaches waiting hosts and listeners and the current-location getters. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void fixReachesHostListenerAndGetters() throws Exception {
        StartupTasks.await();
        LocationManager manager = LocationManager.getInstance();
        // Location not allowed yet, whatever an earlier test (privacy consent) left in the singleton.
        manager.enableLocation(null, false);
        List<String> seen = new ArrayList<>();
        LocationSource.OnLocationChangedListener listener = location -> seen.add("listener " + location.getLatitude());
        manager.addLocationListener(listener);
        manager.requestLocation(null, new MapHost() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                seen.add("host " + location.getCityCode());
            }

            @Override
            public void onLocationFail(int errorCode, String errorInfo) {
                seen.add("fail " + errorCode);
            }
        });

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        fix.setCityCode("021");
        fix.setAdCode("310104");
        manager.onLocationChanged(fix);
        manager.removeLocationListener(listener);
        manager.enableLocation(null, true);

        assertEquals("fail " + AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, seen.get(0));
        assertEquals("listener 31.2", seen.get(1));
        assertEquals("021", manager.getCityCode());
        assertEquals("310104", manager.getAdCode());
        assertEquals(121.4, manager.getCurrentLatLng().longitude, 0.0);
    }

    @Test
    public void aHostStartingLocationWhileItIsOffHearsOfTheFailure() throws Exception {
        StartupTasks.await();
        LocationManager manager = LocationManager.getInstance();
        manager.enableLocation(null, false);
        List<Integer> failed = new ArrayList<>();
        manager.startLocation(null, new MapHost() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
            }

            @Override
            public void onLocationFail(int errorCode, String errorInfo) {
                failed.add(errorCode);
            }
        });
        manager.stopLocation();
        manager.enableLocation(null, true);

        assertEquals(1, failed.size());
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, (int) failed.get(0));
    }
}
