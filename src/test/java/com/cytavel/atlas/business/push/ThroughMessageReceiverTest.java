package com.cytavel.atlas.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push receiver, registered in the manifest, opens the app with the pushed link. */
@RunWith(RobolectricTestRunner.class)
public class ThroughMessageReceiverTest {

    @Test
    public void openedNotificationLaunchesAppWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Before the portal has handled its launch, the link goes to the app launch.
        PortalPresenter2.launchHandled = false;
        Intent intent = new Intent("cytavel.notification.opened").setPackage(app.getPackageName());
        intent.putExtra("content_notification_msg", "{\"url\":\"hellosk://open/home\",\"msg_id\":\"7\"}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("hellosk://open/home", started.getStringExtra("schemePath"));
    }

    @Test
    public void openedNotificationWhoseMessageIsNoJsonOpensTheAppWithoutALink() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cytavel.notification.opened").setPackage(app.getPackageName());
        intent.putExtra("content_notification_msg", "{not json");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("schemePath"));
    }
}
