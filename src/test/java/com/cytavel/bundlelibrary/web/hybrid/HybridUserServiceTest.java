package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A page's call through the bridge that HybridManager puts on the web view. */
@RunWith(RobolectricTestRunner.class)
public class HybridUserServiceTest {

    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private String call(String json) {
        bridge.callNative(json);
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loggedOutUserGetsEmptyTokenAndKey() {
        String answer = call("{\"service\":\"User\",\"action\":\"getTokenAndKey\",\"callbackId\":\"7\",\"data\":{\"needLogin\":false}}");

        assertTrue(answer, answer.startsWith("javascript:callBack("));
        assertTrue(answer, answer.contains("\"callbackId\":\"7\""));
        assertTrue(answer, answer.contains("\"token\":\"\""));
    }

    @Test
    public void unknownServiceIsAnsweredWithFailure() {
        String answer = call("{\"service\":\"Nope\",\"action\":\"x\",\"callbackId\":\"8\"}");

        assertTrue(answer, answer.contains("\"code\":1"));
        assertTrue(answer, answer.contains("\"callbackId\":\"8\""));
    }
}
