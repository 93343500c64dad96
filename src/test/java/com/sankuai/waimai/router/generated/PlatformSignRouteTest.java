package com.sankuai.waimai.router.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity;
import com.cytavel.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlatformSignRouteTest {

    @Test
    public void signLinkOpensTheSignScreenWhichRefusesAnUnknownType() {
        Application app = RuntimeEnvironment.getApplication();
        Router.openUrl(app, "cytavel://cytavel.com/platform_pay/sign?type=none&signStr=abc");
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlatformSignUrlActivity.class.getName(), intent.getComponent().getClassName());

        PlatformSignUrlActivity activity = Robolectric.buildActivity(PlatformSignUrlActivity.class, intent).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
