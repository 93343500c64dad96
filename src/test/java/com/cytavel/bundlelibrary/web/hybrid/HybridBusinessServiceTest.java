package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A page's Business call through the bridge that HybridManager puts on the web view. */
@RunWith(RobolectricTestRunner.class)
public class HybridBusinessServiceTest {

    @Test
    public void successPageShowsTheRideCardThePageSends() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.webkit.WebView webView = new android.webkit.WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"Business\",\"action\":\"showAppSuccessPage\",\"callbackId\":\"3\",\"data\":"
                + "{\"title\":\"购卡成功\",\"rideCardInfo\":{\"rideCardTitle\":\"30天骑行卡\",\"rideCardMsg\":\"领取后生效\",\"type\":1}}}");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        SuccessActivity page = Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("30天骑行卡", ((TextView) page.findViewById(R.id.tv_top_banner_title)).getText().toString());
    }
}
