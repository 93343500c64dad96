package com.cytavel.messagekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;
import com.talrelia.cknetworking.socketmanager.CKNetworking;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web page's "business/message" receiveMessage registers its page for messages; when one is shown
 * the page's callback hears which. A message for a page not registered waits for that page.
 */
@RunWith(RobolectricTestRunner.class)
public class HLMessageHybridServiceTest {

    private static HybridControl bridgeOn(Activity page, WebView webView) {
        HybridManager manager = new HybridManager();
        manager.init(page, () -> page, webView, "AppFunctions");
        return (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    /** A message push for one page, as the TCP client broadcasts it. */
    private static void push(String msgId, String pageUrl) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(CKNetworking.Notify.ACTION_TCP_NOTIFY).setPackage(app.getPackageName())
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE, "5003")
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY, "{\"messages\":[{\"msgId\":\"" + msgId + "\",\"title\":\"Hello\","
                        + "\"position\":\"bottom\",\"pages\":[\"" + pageUrl + "\"]}]}"), CKNetworking.Notify.PERMISSION_TCP_RECEIVER);
        ShadowLooper.idleMainLooper();
    }

    private static JSONObject lastAnswer(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        return new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
    }

    private static final String UNREGISTER = "{\"service\":\"business/message\",\"action\":\"unregisterReceiver\",\"data\":{}}";

    @Test
    public void webPageHearsOfTheMessageShownForIt() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridControl bridge = bridgeOn(page, webView);
        bridge.callNative("{\"service\":\"business/message\",\"action\":\"receiveMessage\",\"callbackId\":\"7\","
                + "\"data\":{\"pageUrl\":\"h5://ride\",\"url\":\"https://msg.example/pull\",\"channel\":\"0\"}}");
        ShadowLooper.idleMainLooper();
        push("w1", "h5://ride");

        JSONObject answer = lastAnswer(webView);
        assertEquals("7", answer.getString("callbackId"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("w1", data.getString("msgId"));
        assertEquals("0", data.getString("channel"));
        assertEquals("https://msg.example/pull", data.getString("url"));
        bridge.callNative(UNREGISTER);
    }

    @Test
    public void aMessageForAPageNotYetOpenWaitsUntilThePageAsksForBoth() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridControl bridge = bridgeOn(page, webView);
        bridge.callNative("{\"service\":\"business/message\",\"action\":\"receiveMessage\",\"callbackId\":\"8\","
                + "\"data\":{\"pageUrl\":\"h5://ride\",\"url\":\"https://msg.example/pull\",\"channel\":\"0\"}}");
        ShadowLooper.idleMainLooper();
        push("w2", "h5://later");

        bridge.callNative("{\"service\":\"business/message\",\"action\":\"receiveMessage\",\"callbackId\":\"9\","
                + "\"data\":{\"pageUrl\":\"h5://later\",\"url\":\"https://msg.example/pull\"}}");
        ShadowLooper.idleMainLooper();

        JSONObject answer = lastAnswer(webView);
        assertEquals("9", answer.getString("callbackId"));
        assertEquals("w2", answer.getJSONObject("data").getString("msgId"));
        assertEquals("2", answer.getJSONObject("data").getString("channel"));
        bridge.callNative(UNREGISTER);
    }
}
