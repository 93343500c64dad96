package com.cytavel.thirdpartyalipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page pays through the "ThirdPay" bridge: the server gives the Alipay order string, the Alipay
 * channel hands it to the "ALIPAY" pay platform, and the unpaid answer comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AliPayPlatformTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    @Test
    public void unpaidAlipayOrderIsReportedToThePage() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig network = new NetworkConfig();
        network.setBaseUrl(server.url("/api").toString());
        network.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), network);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"app_id=1&biz_content=x&sign=y\"}}"));
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        AccountManager.getInstance().getAccountInfo().setUserId("u-1");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"ThirdPay\",\"action\":\"aliPayOrSign\",\"callbackId\":\"7\","
                + "\"data\":{\"type\":\"PAY\",\"serialNumber\":\"s-1\",\"thirdCode\":\"c-1\"}}");
        for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        String url = shadowOf(webView).getLastLoadedUrl();
        JSONObject answer = new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
        assertEquals("7", answer.getString("callbackId"));
        assertEquals(-1, answer.getJSONObject("data").getInt("state"));
        assertEquals("s-1", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("serialNumber"));
    }
}
