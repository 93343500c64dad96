package com.cytavel.digital.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

/** The SK bridges "business/finance", "skUtils/security" and "business/sk", as HLPlatformServiceInit registers them. */
@RunWith(RobolectricTestRunner.class)
public class DigitalHybridServicesTest {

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

    private JSONObject call(String service, String action) throws Exception {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"callbackId\":\"1\",\"data\":{}}");
        ShadowLooper.idleMainLooper();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        return new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
    }

    @Test
    public void userAuthGivesTheStoredSkSession() throws Exception {
        SharedPrefsHelper.getInstance(activity).putString("SKUserAuthData", "{\"token\":\"t1\"}");
        assertEquals("t1", call("business/finance", "skUserAuth").getJSONObject("data").getString("token"));
    }

    @Test
    public void secureModeHidesTheWindowWhileAScreenIsShared() throws Exception {
        call("skUtils/security", "skStartSecureMode");
        int display = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        ShadowLooper.idleMainLooper();
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);

        ShadowDisplayManager.removeDisplay(display);
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals(true, new JSONObject(call("skUtils/security", "skCheckScreenShare").getString("data")).has("trace"));
    }

    @Test
    public void deviceInfoAnswersFromItsThread() throws Exception {
        // in the app, utilcode's merged-in file provider sets it up at start
        com.blankj.utilcode.util.Utils.init(activity.getApplication());
        bridge.callNative("{\"service\":\"business/sk\",\"action\":\"skDeviceInfo\",\"callbackId\":\"5\",\"data\":{}}");
        String url = null;
        for (int i = 0; i < 100 && url == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            url = shadowOf(webView).getLastLoadedUrl();
        }
        assertNotNull(url);
        JSONObject data = new JSONObject(new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')'))).getString("data"));
        assertEquals("Android", data.getString("os"));
    }
}
