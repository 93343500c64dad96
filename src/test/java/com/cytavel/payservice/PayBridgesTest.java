package com.cytavel.payservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.sign.activity.PaySchemeWebActivity;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.model.BalanceSignError;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The pay bridges "allpay", "NewAllPay" and "PlatformBalance" as HLPlatformServiceInit registers them, against a local gateway. */
@RunWith(RobolectricTestRunner.class)
public class PayBridgesTest {

    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig network = new NetworkConfig();
        network.setBaseUrl(server.url("/api").toString());
        network.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), network);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JSONObject call(String service, String action, String data) throws Exception {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"callbackId\":\"7\",\"data\":" + data + "}");
        return answer();
    }

    private JSONObject answer() throws Exception {
        for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        return new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
    }

    @Test
    public void unsigningClosesWithholdAndTellsTheApp() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}"));
        List<Intent> notices = new ArrayList<>();
        LocalBroadcastManager.getInstance(webView.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent);
            }
        }, new IntentFilter("com.cytavel.sign.withhold"));

        JSONObject answer = call("allpay", "unSignWithoutPasswordContract",
                "{\"businessType\":\"bike\",\"sceneType\":\"ride\",\"actionOrigin\":\"h5\"}");

        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body, body.contains("\"sceneType\":\"ride\""));
        assertEquals("7", answer.getString("callbackId"));
        assertEquals(1, notices.size());
        assertEquals("ride", notices.get(0).getStringExtra("type"));
        assertEquals(0, notices.get(0).getIntExtra("status", -1));
    }

    @Test
    public void signingAnAlreadySignedBalanceFailsWithTheServersReason() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"applyStatus\":\"AUTHORIZED\",\"failReason\":\"已开通\"}}"));

        JSONObject answer = call("NewAllPay", "signWithAction", "{\"actionOrigin\":\"wallet\"}");

        assertEquals("已开通", answer.getString("msg"));
        assertEquals(BalanceSignError.HAS_SIGN.getErrorCode(), answer.getJSONObject("data").getInt("errorCode"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("wallet"));
    }

    @Test
    public void balanceSignOpensTheSignPageAndSucceedsOnceThePollSaysSigned() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"applyStatus\":\"APPLY_SUCCESS\",\"signUrl\":\"https://127.0.0.1/sign\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"signResult\":\"Y\"}}"));

        bridge.callNative("{\"service\":\"NewAllPay\",\"action\":\"signWithAction\",\"callbackId\":\"7\",\"data\":{\"actionOrigin\":\"wallet\"}}");
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        ActivityController<SignHelperActivity> helper =
                Robolectric.buildActivity(SignHelperActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Intent page = shadowOf(helper.get()).getNextStartedActivity();
        assertEquals(PaySchemeWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://127.0.0.1/sign", page.getStringExtra(PaySchemeWebActivity.EXTRA_URL));
        // Closing the sign page starts the poll for the result.
        Robolectric.buildActivity(PaySchemeWebActivity.class, page).setup().pause().stop().destroy();

        JSONObject answer = answer();
        assertEquals(0, answer.getInt("code"));
        assertTrue(helper.get().isFinishing());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void balanceDialogWithoutABalanceServiceFails() throws Exception {
        JSONObject answer = call("PlatformBalance", "openWAMDialog", "{\"scene\":\"pay\"}");

        assertEquals("未实现该功能", answer.getString("msg"));
        assertEquals(-1, answer.getJSONObject("data").getInt("errorCode"));
    }
}
