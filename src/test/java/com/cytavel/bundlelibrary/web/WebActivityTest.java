package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService;
import com.talrelia.ckshare.dialog.ShareDialog;
import com.dalbelio.hybrid.control.HybridControl;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A web link opened through UrlRouter shows in WebActivity, with the bridge on its page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String PAGE = "http://127.0.0.1:8080/page.html";

    private WebActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.from(from).url(url).start();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void linkOpensInTheWebScreenWithTheBridge() {
        WebActivity activity = open(PAGE);
        WebView webView = activity.getWebFragment().getWebView();

        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("AppFunctions"));
    }

    @Test
    public void pageTitleShowsInTheTopBarAndBackGoesBackInThePage() {
        WebActivity activity = open(PAGE);
        WebView webView = activity.getWebFragment().getWebView();

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Hello page");
        assertEquals("Hello page", ((android.widget.TextView) activity.findViewById(
                com.cytavel.bundlelibrary.R.id.title)).getText().toString());

        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.getWebFragment().handleOnBack());
    }

    @Test
    public void appSchemeLinkLeavesTheWebScreen() {
        WebActivity activity = open(PAGE);
        WebView webView = activity.getWebFragment().getWebView();

        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");

        assertTrue(handled);
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pageCallsReachTheBridgeServices() {
        WebActivity activity = open(PAGE);
        WebView webView = activity.getWebFragment().getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"None\",\"action\":\"x\",\"callbackId\":\"3\"}");
        ShadowLooper.idleMainLooper();

        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:callBack("));
    }

    @Test
    public void pageShareOpensTheSharePanel() {
        WebActivity activity = open(PAGE);
        WebView webView = activity.getWebFragment().getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"Share\",\"action\":\"initDirectShare\",\"callbackId\":\"5\","
                + "\"data\":{\"title\":\"t\",\"shareUrl\":\"" + PAGE + "\",\"shareParty\":[1,2,6]}}");
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"callbackId\":\"5\""));
    }

    @Test
    public void appSchemeLinkOnAnOpenPageLeavesNoLoginReceiverBehind() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.from(from).url(PAGE).start();
        ActivityController<WebActivity> controller =
                Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup();

        Field field = WebFragment.class.getDeclaredField("loginOrOutReceiver");
        field.setAccessible(true);
        Object receiver = field.get(controller.get().getWebFragment());
        assertNotNull(receiver);

        controller.newIntent(new Intent().putExtra("url", "tel:10086"));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(controller.get())))
                .containsKey(receiver));
    }
}
