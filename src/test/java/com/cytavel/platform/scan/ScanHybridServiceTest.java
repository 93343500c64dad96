package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.HybridWebView;
import com.dalbelio.hybrid.JsCallbackHandler;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A page's "business/scan" scanQRCode opens the plain scan screen; the code read there comes back
 * to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHybridServiceTest {

    @Test
    public void scannedCodeReachesThePageCallback() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridManager manager = new HybridManager();
        manager.init(page, () -> page, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"business/scan\",\"action\":\"scanQRCode\",\"callbackId\":\"5\",\"data\":{}}");
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PlatformPureScanActivity.class.getName(), started.intent.getComponent().getClassName());

        PlatformPureScanActivity scan =
                Robolectric.buildActivity(PlatformPureScanActivity.class, started.intent).setup().get();
        // The page's top bar is set up, and with it the label over the camera.
        assertEquals("将二维码放入框内，即可自动扫描",
                ReflectionHelpers.getField(scan.findViewById(R.id.scan_view), "labelText"));
        scan.onScanCode(0, "https://qr.example/?bike=6100012345");
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        manager.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        JSONObject answer = new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
        assertEquals("5", answer.getString("callbackId"));
        assertEquals("https://qr.example/?bike=6100012345", answer.getJSONObject("data").getString("result"));
    }

    @Test
    public void percentEscapesInAnAnswerReachThePageAsSent() throws Exception {
        WebView webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        new JsCallbackHandler(new HybridWebView(webView)).callbackOk("https://qr.example/?to=a%20b", "6");
        ShadowLooper.idleMainLooper();

        // the page's javascript: url is percent-decoded before it runs
        String url = shadowOf(webView).getLastLoadedUrl();
        JSONObject answer = new JSONObject(Uri.decode(url.substring("javascript:callBack(".length(), url.lastIndexOf(')'))));
        assertEquals("https://qr.example/?to=a%20b", answer.getString("data"));
    }
}
