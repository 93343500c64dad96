package com.cytavel.bundlelibrary.phWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cytavel.bundlelibrary.phWeb.cache.ResourceCache;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** The container's page client answering a page's static resources from its cache. */
@RunWith(RobolectricTestRunner.class)
public class PhWebViewClientTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ResourceCache.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ResourceCache.getInstance().clear();
    }

    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void aScriptIsFetchedOnceThenServedFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody("var a = 1;"));
        String url = server.url("/static/app.js?v=3").toString();
        PhWebViewClient client = new PhWebViewClient(true);

        WebResourceResponse first = client.shouldInterceptRequest(null, get(url));
        WebResourceResponse second = client.shouldInterceptRequest(null, get(url));

        assertEquals("application/javascript", first.getMimeType());
        assertEquals("var a = 1;", body(first));
        assertEquals("var a = 1;", body(second));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void pagesAndFailedFetchesAreLeftToTheWebView() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        PhWebViewClient client = new PhWebViewClient(true);

        assertNull(client.shouldInterceptRequest(null, get(server.url("/index.html").toString())));
        assertNull(client.shouldInterceptRequest(null, get(server.url("/app.css").toString())));
        assertNull(new PhWebViewClient(false).shouldInterceptRequest(null, get(server.url("/b.js").toString())));
    }
}
