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
 * A web page's "business/message" receiveMessage registers its page for TCP messages; when one is
 * shown the page's callback hears which.
 */
@RunWith(RobolectricTestRunner.class)
public class HLMessageHybridServiceTest {

    @Test
    public void webPageHearsOfTheMessageShownForIt() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridManager manager = new HybridManager();
        manager.init(page, () -> page, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"business/message\",\"action\":\"receiveMessage\",\"callbackId\":\"7\","
                + "\"data\":{\"pageUrl\":\"h5://ride\",\"url\":\"https://msg.example/pull\",\"channel\":\"0\"}}");
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(CKNetworking.Notify.ACTION_TCP_NOTIFY).setPackage(app.getPackageName())
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE, "5003")
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY, "{\"messages\":[{\"msgId\":\"w1\",\"title\":\"Hello\","
                        + "\"position\":\"bottom\",\"pages\":[\"h5://ride\"]}]}"), CKNetworking.Notify.PERMISSION_TCP_RECEIVER);
        ShadowLooper.idleMainLooper();

        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        JSONObject answer = new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
        assertEquals("7", answer.getString("callbackId"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("w1", data.getString("msgId"));
        assertEquals("0", data.getString("channel"));
        assertEquals("https://msg.example/pull", data.getString("url"));
    }
}
