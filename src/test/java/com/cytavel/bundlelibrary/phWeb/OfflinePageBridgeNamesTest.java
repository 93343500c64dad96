package com.cytavel.bundlelibrary.phWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.bundlelibrary.R;
import com.dalbelio.hybrid.control.HybridControl;
import com.talrelia.ckshare.dialog.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bridge names HLPlatformServiceInit gives the bridges of their neighbours ("ui" = NavBar,
 * "share" = Share, "platform/h5" = UBTBridge, "business/h5offline" = the hitch service), called by
 * a page of the offline web container.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePageBridgeNamesTest {

    private static final String PAGE = "https://m.example.test/hitch/index.html";

    private PhAgencyActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebRouter.open(from, PAGE).start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PhAgencyActivity.class, intent).setup().get();
    }

    private static WebView webView(PhAgencyActivity activity) {
        return ((PhWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ph_agency_container)).getCurrentWebView();
    }

    private static void callNative(WebView webView, String service, String action, String data) {
        ((HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions")).callNative(
                "{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"callbackId\":\"1\",\"data\":" + data + "}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uiHidesTheNativeBar() {
        PhAgencyActivity activity = open();
        callNative(webView(activity), "ui", "showNaviBar", "{\"isShow\":false}");
        assertEquals(View.GONE, activity.findViewById(R.id.phNavBarLayout).getVisibility());
    }

    @Test
    public void shareOpensTheSharePanel() {
        PhAgencyActivity activity = open();
        callNative(webView(activity), "share", "initDirectShare", "{\"title\":\"t\",\"shareUrl\":\"" + PAGE + "\",\"shareParty\":[1,2]}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void h5PerformanceGivesTheContainerTimes() throws Exception {
        PhAgencyActivity activity = open();
        WebView webView = webView(activity);
        callNative(webView, "platform/h5", "getNativePerformanceTime", "{\"callbackId\":\"p-1\",\"callbackName\":\"onPerf\"}");

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onPerf("));
        JSONObject data = new JSONObject(answer.substring("javascript:onPerf(".length(), answer.length() - 1)).getJSONObject("data");
        assertTrue(data.getLong("nativePageRenderStartTime") > 0);
    }

    @Test
    public void h5OfflineHitchCallOpensTheDriverHome() {
        SPUtils.getInstance().remove("key_HomePageData");
        PhAgencyActivity activity = open();
        callNative(webView(activity), "business/h5offline", "jumpToDriverHome", "{\"businessType\":\"hitch\"}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
    }
}
