package com.cytavel.advertbundle.sparrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.advertbundle.R;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.sparrow_gateway.SparrowGateway;
import com.cytavel.startup.StartupTasks;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The order share red packet of the sparrow service "OrderShareRedPacket", asked of the marketing gateway. */
@RunWith(RobolectricTestRunner.class)
public class OrderShareRedPacketTest {

    private static final String PACKET = "{\"code\":0,\"data\":{\"activityCode\":\"a1\",\"activityName\":\"分享红包\","
            + "\"pageContent\":{\"shareEntry\":2,\"popImg\":\"\",\"shareUrl\":\"https://share.example/p\"}}}";
    private static String marketingUrl;
    private MockWebServer server;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        marketingUrl = server.url("/marketing/api").toString();
        new MarketingEnvironment("pro") {
            @Override
            protected String getApiUrl() {
                return marketingUrl;
            }
        };
        AccountManager.getInstance().getAccountInfo().setToken("token-s");
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        server.shutdown();
    }

    private Map<?, ?> call(String method, Map<String, Object> params) throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        assertTrue(SparrowGateway.call(page, page, "OrderShareRedPacket", method, params, answers::add));
        long end = System.currentTimeMillis() + 10_000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return (Map<?, ?>) answers.poll();
    }

    private static Map<String, Object> order(String guid) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderGuid", guid);
        Map<String, Object> ubtPage = new HashMap<>();
        ubtPage.put("pageId", "order_detail");
        ubtPage.put("category", "platform");
        params.put("ubtPage", ubtPage);
        return params;
    }

    @Test
    public void loadedPacketShowsHidesAndIsDisposed() throws Exception {
        server.enqueue(new MockResponse().setBody(PACKET));

        assertEquals(0, call("loadDialog", order("g1")).get("code"));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("activity.redpacket.applyPacket") && body.contains("g1"));

        assertEquals(0, call("showDialog", order("g1")).get("code"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.wechatFriendRoot));

        assertEquals(0, call("closeDialog", order("g1")).get("code"));
        assertFalse(dialog.isShowing());
        assertEquals(0, call("disposeDialog", order("g1")).get("code"));
        assertEquals(-5, call("showDialog", order("g1")).get("code"));
    }

    @Test
    public void refusedOrIncompleteCallsAnswerTheirCodes() throws Exception {
        assertEquals(-1, call("loadDialog", order("")).get("code"));
        Map<String, Object> noPage = order("g2");
        noPage.remove("ubtPage");
        assertEquals(-2, call("loadDialog", noPage).get("code"));
        assertEquals(-5, call("closeDialog", order("g2")).get("code"));

        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"no activity\"}"));
        assertEquals(-4, call("loadDialog", order("g2")).get("code"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"activityCode\":\"a1\"}}"));
        assertEquals(-4, call("loadDialog", order("g2")).get("code"));
    }
}
