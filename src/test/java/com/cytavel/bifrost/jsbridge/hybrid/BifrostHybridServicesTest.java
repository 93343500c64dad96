package com.cytavel.bifrost.jsbridge.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The bifrost bridges "context", "system", "location", "Third" and "ScreenShot", as HLPlatformServiceInit registers them. */
@RunWith(RobolectricTestRunner.class)
public class BifrostHybridServicesTest {

    private Activity activity;
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private JSONObject call(String service, String action, String data) throws Exception {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"callbackId\":\"1\",\"data\":" + data + "}");
        ShadowLooper.idleMainLooper();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        return new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
    }

    @Test
    public void pageDataIsKeptUntilRemoved() throws Exception {
        call("context", "setData", "{\"key\":\"city\",\"value\":\"上海\"}");
        assertEquals("上海", call("context", "getData", "{\"key\":\"city\"}").getString("data"));

        call("context", "removeData", "{\"key\":\"city\"}");
        assertEquals("", call("context", "getData", "{\"key\":\"city\"}").optString("data"));
    }

    @Test
    public void originWebViewOpensTheUrlInTheWebScreenWithItsParams() throws Exception {
        call("context", "platformStartOriginWebView", "{\"url\":\"https://m.example/a\",\"params\":{\"from\":\"h5\",\"url\":\"x\",\"n\":1}}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.example/a", started.getStringExtra("url"));
        assertEquals("h5", started.getStringExtra("from"));
        assertEquals("1", started.getStringExtra("n"));
    }

    @Test
    public void deviceIdentifierIsMadeOnceAndKept() throws Exception {
        String first = call("system", "getDeviceInfo", "{}").getJSONObject("data").getString("identifier");
        assertEquals(32, first.length());
        assertEquals(first, call("system", "getDeviceInfo", "{}").getJSONObject("data").getString("identifier"));
    }

    @Test
    public void locationPermissionIsReportedAsGranted() throws Exception {
        assertFalse(call("location", "isLocationPermissionGranted", "{}").getJSONObject("data").getBoolean("isGranted"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(call("location", "isLocationPermissionGranted", "{}").getJSONObject("data").getBoolean("isGranted"));
    }

    @Test
    public void thirdWebOpensTheThirdPartyScreenWithTheLinkRule() {
        bridge.callNative("{\"service\":\"Third\",\"action\":\"openThirdWeb\",\"callbackId\":\"2\","
                + "\"data\":{\"url\":\"https://partner.example/\",\"disableExternalLinks\":true}}");
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebThirdHttpActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://partner.example/", started.getStringExtra("url"));
        assertTrue(started.getStringExtra("hybrid_intercept").contains("disableExternalLinks"));
    }

    @Test
    public void screenShotMonitorWatchesImagesAndVideosOnceMediaMayBeRead() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge.callNative("{\"service\":\"ScreenShot\",\"action\":\"monitorScreenShotOrScreenRecord\",\"callbackId\":\"3\",\"data\":{}}");
        ShadowLooper.idleMainLooper();

        assertFalse(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        assertFalse(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }
}
