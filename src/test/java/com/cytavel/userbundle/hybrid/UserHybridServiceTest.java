package com.cytavel.userbundle.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.startup.StartupTasks;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** The "business/user" bridge that the generated platform init registers, called from a page. */
@RunWith(RobolectricTestRunner.class)
public class UserHybridServiceTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private String call(String action, String data) {
        bridge.callNative("{\"service\":\"business/user\",\"action\":\"" + action + "\",\"callbackId\":\"9\",\"data\":" + data + "}");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageGetsTheSignedInTokenAndLogoutSignsOutAndGoesHome() {
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-1\",\"token\":\"t-1\",\"key\":\"k-1\"}");
        AccountManager.getInstance().getAccountDao().setMobile("13800138000");

        String answer = call("getTokenAndKey", "{\"needLogin\":false}");
        assertTrue(answer, answer.contains("\"code\":0"));
        assertTrue(answer, answer.contains("\"token\":\"t-1\""));
        assertTrue(answer, answer.contains("\"userGuid\":\"g-1\""));
        assertTrue(answer, answer.contains("\"mobile\":\"13800138000\""));

        call("logout", "{}");
        assertNull(AccountManager.getInstance().getAccountDao().getAccountJson());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
    }

    @Test
    public void customerServiceEntryShowsOnTheNextResumedScreen() {
        call("showOrHideCSEntry", "{\"display\":true,\"linkUrl\":\"https://cs.example/help\",\"showToast\":true}");
        controller.pause().resume();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertNotNull(decor.findViewWithTag("user_CSEntryView"));

        call("showOrHideCSEntry", "{\"display\":false}");
        assertNull(decor.findViewWithTag("user_CSEntryView"));
    }
}
