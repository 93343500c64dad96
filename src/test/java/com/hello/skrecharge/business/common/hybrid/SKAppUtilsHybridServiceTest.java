package com.hello.skrecharge.business.common.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.caltalor.business.login.entity.SKUserAuthData;
import com.caltalor.business.login.entity.SkUserInfo;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.blankj.utilcode.util.SPUtils;
import com.carykey.hybrid.annotation.HybridService;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A page's SKAppUtils call through the bridge that HybridManager puts on the web view. */
@RunWith(RobolectricTestRunner.class)
public class SKAppUtilsHybridServiceTest {

    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        // SPUtils keeps its preferences from one test to the next
        SPUtils.getInstance().remove("sp_key_user_info");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private String callUserInfo(String callbackId) {
        bridge.callNative("{\"service\":\"SKAppUtils\",\"action\":\"skUserInfo\",\"callbackId\":\"" + callbackId + "\"}");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void savedUserInfoIsAnsweredToThePage() {
        SKUserAuthData auth = new SKUserAuthData();
        auth.setUserId("u42");
        SKUserAuthManager.Companion.getInstance().saveUserInfo(new SkUserInfo(auth, null));

        String answer = callUserInfo("5");

        assertTrue(answer, answer.startsWith("javascript:callBack("));
        assertTrue(answer, answer.contains("\"code\":0"));
        assertTrue(answer, answer.contains("\"callbackId\":\"5\""));
        assertTrue(answer, answer.contains("\"userId\":\"u42\""));
    }

    @Test
    public void missingUserInfoIsAnsweredWithFailure() {
        String answer = callUserInfo("6");

        assertTrue(answer, answer.contains("\"code\":1"));
        assertTrue(answer, answer.contains("\"callbackId\":\"6\""));
    }
}
