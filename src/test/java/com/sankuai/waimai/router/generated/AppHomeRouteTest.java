package com.sankuai.waimai.router.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppHomeRouteTest {

    @Test
    public void appHomeOpensThePortalOnTopOfTheStackOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Router.createPathRequest(app, "/app/home").start();
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cytavel://cytavel.com/app/home", intent.getDataString());
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, intent.getFlags() & flags);

        // The portal opened by its own route opens nothing more on resume.
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(portal).getNextStartedActivity());
    }
}
