package com.alnovel.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnovel.business.config.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The driver-auth entry page: the audit page's address and the page shown in its container. */
@RunWith(RobolectricTestRunner.class)
public class DriverAuthMainFragmentTest {

    @Test
    public void defaultAddressIsTheDriverApplyAuditPageWithTheScene() {
        EnvConfig.INSTANCE.switchEnvironment("pro");
        DriverAuthMainFragment fragment = DriverAuthMainFragment.Companion.newInstance("202", 0);
        Bundle args = fragment.getArguments();
        args.putString("entranceType", "mine");

        assertEquals("https://m.rideapp.example/AppHitchDriverApplyH5/v2/audit?bizScene=202&entranceType=mine",
                fragment.getUrl());
    }

    @Test
    public void givenUrlIsLoadedAsIs() {
        DriverAuthMainFragment fragment = new DriverAuthMainFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://m.rideapp.example/x");
        fragment.setArguments(args);

        assertEquals("https://m.rideapp.example/x", fragment.getUrl());
        assertEquals("https://m.rideapp.example/x", fragment.getAuthUrl());
    }

    @Test
    public void pageIsShownWithItsContainer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DriverAuthMainFragment fragment = DriverAuthMainFragment.Companion.newInstance("201", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        FrameLayout container = fragment.getView().findViewById(R.id.fl_url);
        assertNotNull(container);
    }
}
