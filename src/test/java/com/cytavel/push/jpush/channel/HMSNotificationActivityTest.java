package com.cytavel.push.jpush.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HMSNotificationActivityTest {

    @Test
    public void notificationClickReportsTheOpenAndLaunchesTheAppWithItsLink() {
        String data = "{\"msg_id\":\"7001\",\"rom_type\":2,\"n_extras\":\"{\\\"url\\\":\\\"cytavel://app/order_list\\\"}\"}";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        HMSNotificationActivity activity = Robolectric.buildActivity(HMSNotificationActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertTrue(JPushInterface.getReportedOpens().contains("7001:2"));
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", launched.getComponent().getClassName());
        assertEquals("cytavel://app/order_list", launched.getStringExtra("schemePath"));
    }
}
