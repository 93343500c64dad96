package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's "business/hitch" jumpToDriverHome goes to the app's registered handler, which brings the portal up on the SK home tab. */
@RunWith(RobolectricTestRunner.class)
public class DriverHomeJsCallTest {

    @Test
    public void jumpToDriverHomeOpensThePortalOnTheHomeTab() {
        // with no stored home-page config (another test's SK home may have left one)
        SPUtils.getInstance().remove("key_HomePageData");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HybridServiceManager bridges = new HybridServiceManager(page, null, new WebView(page));
        HyCallEntity call = new HyCallEntity();
        call.setService("business/hitch");
        call.setAction("jumpToDriverHome");
        call.setData("{\"businessType\":\"hitch\"}");
        call.setCallbackId("cb-2");

        bridges.handle(call);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("skHome", started.getStringExtra("bottomTab"));
    }
}
