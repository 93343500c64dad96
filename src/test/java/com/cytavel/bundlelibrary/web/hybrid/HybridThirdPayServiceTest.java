package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page asks the ThirdPay bridge to sign: the gateway gives the sign url and the sign screen hands it to Alipay. */
@RunWith(RobolectricTestRunner.class)
public class HybridThirdPayServiceTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    @Test
    public void signUrlFromTheGatewayOpensTheSignScreen() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig network = new NetworkConfig();
        network.setBaseUrl(server.url("/api").toString());
        network.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), network);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://sign.test/s?id=1\"}}"));
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        AccountManager.getInstance().getAccountInfo().setUserId("u-1");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-1\",\"token\":\"t-1\",\"key\":\"k-1\"}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"ThirdPay\",\"action\":\"aliPayOrSign\",\"callbackId\":\"1\",\"data\":"
                + "{\"type\":\"SIGN\",\"serialNumber\":\"sn-1\",\"thirdCode\":\"tc\"}}");

        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the gateway", request);
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("com.alphapay.paymentOrder.getPaymentInfo") && body.contains("sn-1") && body.contains("u-1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SignAndGrantActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://sign.test/s?id=1", started.getStringExtra("signUri"));

        SignAndGrantActivity screen = Robolectric.buildActivity(SignAndGrantActivity.class, started).setup().get();
        Intent alipay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertTrue(alipay.getDataString(), alipay.getDataString().contains("sign.test"));
        assertTrue(screen.isFinishing());

        // Alipay comes back to the app's pay scheme: the sign screen takes the result and the page hears it
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("payapp://payapp.example/paysign/success"));
        assertEquals(SignAndGrantActivity.class.getName(), activity.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Robolectric.buildActivity(SignAndGrantActivity.class, back).setup();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer != null && answer.contains("state") && !answer.contains("签约失败"));
    }
}
