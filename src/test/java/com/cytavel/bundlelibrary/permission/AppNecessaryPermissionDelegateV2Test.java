package com.cytavel.bundlelibrary.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseActivityAlertTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppNecessaryPermissionDelegateV2Test {

    private final String location = Manifest.permission.ACCESS_FINE_LOCATION;

    @Test
    public void grantedPermissionsAreReportedWithoutAsking() {
        BaseActivityAlertTest.Screen screen = Robolectric.buildActivity(BaseActivityAlertTest.Screen.class).setup().get();
        shadowOf(screen.getApplication()).grantPermissions(location);
        List<Object> results = new ArrayList<>();

        new AppNecessaryPermissionDelegateV2(screen).requestWithCallback(new String[]{location},
                new AppNecessaryPermissionDelegateV2.PermissionCallback2() {
                    @Override
                    public void onPermissionsDenied(List<String> permissions) {
                        results.add("denied");
                    }

                    @Override
                    public void onPermissionsResult(List<String> permissions, Boolean granted) {
                        results.add(permissions);
                        results.add(granted);
                    }
                });

        assertEquals(List.of(Collections.singletonList(location), false), results);
    }

    @Test
    public void settingsGuideShowsOnceWithinTheWindow() {
        BaseActivityAlertTest.Screen screen = Robolectric.buildActivity(BaseActivityAlertTest.Screen.class).setup().get();
        AppNecessaryPermissionDelegateV2 delegate = new AppNecessaryPermissionDelegateV2(screen);
        assertEquals(AppNecessaryPermissionDelegateV2.TWO_DAYS_MILLIS, delegate.getTestDuration());

        delegate.requestAfterGuide(new ArrayList<>(Collections.singletonList(location)));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("位置权限已关闭，开启后以便您准确查找周围车辆、司机能准确接您上车\n",
                ((TextView) guide.findViewById(android.R.id.message)).getText().toString());

        delegate.requestAfterGuide(new ArrayList<>(Collections.singletonList(location)));
        assertSame(guide, ShadowDialog.getLatestDialog());

        // A stored test window of 1 ms lets the guide come back.
        screen.getSharedPreferences("platform_permission", 0).edit()
                .putLong(AppNecessaryPermissionDelegateV2.TEST_DURATION_KEY, 1L).commit();
        try { Thread.sleep(5); } catch (InterruptedException ignored) { }
        delegate.requestAfterGuide(new ArrayList<>(Collections.singletonList(location)));
        assertNotSame(guide, ShadowDialog.getLatestDialog());
    }
}
