package com.cytavel.h5offline.prerequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The page's ajax hook ("business/ajax" sendAjaxRequest): the app sends the request and hands the answer to hb_hitch_ajax_callback. */
@RunWith(RobolectricTestRunner.class)
public class PreRequestHybridServiceTest {

    private static final String PREFIX = "javascript: window.hb_hitch_ajax_callback(";

    private final MockWebServer server = new MockWebServer();
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() throws Exception {
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JSONObject send(String method, String body) throws Exception {
        bridge.callNative("{\"service\":\"business/ajax\",\"action\":\"sendAjaxRequest\",\"callbackId\":\"1\",\"data\":{"
                + "\"cache_key\":\"credit\",\"xhrId\":\"x-7\",\"url\":\"" + server.url("/credit") + "\",\"method\":\"" + method + "\","
                + "\"body\":\"" + body + "\",\"headers\":{\"X-Page\":\"home\"}}}");
        String url = null;
        for (int i = 0; i < 250 && (url == null || !url.startsWith(PREFIX)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            url = shadowOf(webView).getLastLoadedUrl();
        }
        assertNotNull(url);
        return new JSONObject(URLDecoder.decode(url.substring(PREFIX.length(), url.lastIndexOf(')')), "UTF-8"));
    }

    @Test
    public void requestIsSentAndItsAnswerGoesToThePage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));

        JSONObject answer = send("POST", "{}");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("home", request.getHeader("X-Page"));
        assertEquals("x-7", answer.getString("xhrId"));
        assertEquals("200", answer.getString("statusCode"));
        assertEquals("{\"ok\":1}", answer.getString("responseText"));
    }

    @Test
    public void getCarriesNoBody() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));

        JSONObject answer = send("GET", "");

        assertEquals("GET", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        assertEquals("[]", answer.getString("responseText"));
    }

    @Test
    public void aFailedConnectionTellsThePage() throws Exception {
        server.shutdown();

        JSONObject answer = send("POST", "{}");

        assertEquals("网络连接失败", answer.getString("error"));
    }

    @Test
    public void aFailedConnectionNamesItsRequest() throws Exception {
        server.shutdown();

        assertEquals("x-7", send("POST", "{}").getString("xhrId"));
    }

    @Test
    public void spacesInTheAnswerReachThePageAsSpaces() throws Exception {
        server.enqueue(new MockResponse().setBody("a b+c"));

        send("GET", "");

        // the page's javascript: url is only percent-decoded, a '+' stays a '+'
        String url = shadowOf(webView).getLastLoadedUrl();
        JSONObject answer = new JSONObject(Uri.decode(url.substring(PREFIX.length(), url.lastIndexOf(')'))));
        assertEquals("a b+c", answer.getString("responseText"));
    }
}
