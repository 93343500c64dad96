package com.cytavel.bundlelibrary.phWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.phWeb.helper.WebViewPool;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The web container opened by WebRouter, with the NavBar, UBTBridge and Business bridges its page calls. */
@RunWith(RobolectricTestRunner.class)
public class PhWebFragmentTest {

    private static final String PAGE = "https://m.example.test/hitch/index.html";

    private PhAgencyActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebRouter.open(from, PAGE).start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PhAgencyActivity> controller = Robolectric.buildActivity(PhAgencyActivity.class, intent).setup();
        return controller.get();
    }

    private static PhWebFragment fragment(PhAgencyActivity activity) {
        return (PhWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ph_agency_container);
    }

    private static void callNative(WebView webView, String json) {
        ((HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions")).callNative(json);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void routerOpensThePageInThePooledWebView() {
        PhAgencyActivity activity = open();
        WebView webView = fragment(activity).getCurrentWebView();

        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        ViewGroup pageLayout = activity.findViewById(R.id.phWebLayout);
        assertSame(webView, pageLayout.getChildAt(0));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void navBarCallHidesTheNativeBar() {
        PhAgencyActivity activity = open();

        callNative(fragment(activity).getCurrentWebView(),
                "{\"service\":\"NavBar\",\"action\":\"showNaviBar\",\"callbackId\":\"1\",\"data\":{\"isShow\":false}}");

        assertEquals(View.GONE, activity.findViewById(R.id.phNavBarLayout).getVisibility());
    }

    @Test
    public void whiteScreenStatusWaitsForThePageToFinish() throws Exception {
        PhAgencyActivity activity = open();
        WebView webView = fragment(activity).getCurrentWebView();
        callNative(webView, "{\"service\":\"UBTBridge\",\"action\":\"getNativeWhiteScreenStatus\",\"callbackId\":\"2\","
                + "\"data\":{\"callbackId\":\"w-1\",\"callbackName\":\"onWhite\"}}");
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onWhite("));
        JSONObject result = new JSONObject(answer.substring("javascript:onWhite(".length(), answer.length() - 1));
        assertEquals("w-1", result.getString("callbackId"));
        assertEquals(0, result.getJSONObject("data").getInt("status"));
        assertEquals(PAGE, result.getJSONObject("data").getString("URL"));
        assertNotNull(activity.findViewById(R.id.phWebLayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phWebLayout).getVisibility());
    }

    @Test
    public void businessShowsAndDismissesTheNativeLoading() {
        PhAgencyActivity activity = open();
        WebView webView = fragment(activity).getCurrentWebView();

        callNative(webView, "{\"service\":\"Business\",\"action\":\"showNativeLoading\",\"callbackId\":\"3\",\"data\":{\"loadingUrl\":\"\"}}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        callNative(webView, "{\"service\":\"Business\",\"action\":\"dismissNativeLoading\",\"callbackId\":\"4\",\"data\":{}}");
        assertFalse(loading.isShowing());
    }

    @Test
    public void recreatedViewLoadsThePageInAWebViewNotLeftInThePool() {
        PhAgencyActivity activity = open();
        PhWebFragment fragment = fragment(activity);
        // Empties the pool, which holds at most two idle views.
        WebViewPool.getInstance().obtain(activity);
        WebViewPool.getInstance().obtain(activity);

        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        WebView webView = fragment.getCurrentWebView();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertNotSame(webView, WebViewPool.getInstance().obtain(activity));
    }

    @Test
    public void dialLinkWithoutADialerIsStillTakenOver() {
        PhAgencyActivity activity = open();
        WebView webView = fragment(activity).getCurrentWebView();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
    }
}
