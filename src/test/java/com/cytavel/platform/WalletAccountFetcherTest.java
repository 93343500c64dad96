package com.cytavel.platform;

import static org.junit.Assert.assertEquals;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.walletaccount.WalletAccountFetcher;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The wallet account (user.wallet.account) loads from the platform gateway and is reused for two seconds. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountFetcherTest {

    private MockWebServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void load(boolean fromCache) throws Exception {
        int before = events.size();
        WalletAccountFetcher.INSTANCE.load(RuntimeEnvironment.getApplication(), fromCache,
                (OnLoadSuccessListener<WalletAccountInfo>) info -> events.add("balance " + info.getAccountBalance()),
                (OnLoadFailListener) (code, msg) -> events.add("fail " + code + " " + msg));
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void secondLoadIsServedFromCacheAndForcedLoadReportsFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"accountBalance\":-3.5,\"deposit\":99}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":2001,\"msg\":\"busy\"}"));

        load(true);
        load(true);
        load(false);

        assertEquals(List.of("balance -3.5", "balance -3.5", "fail 2001 busy"), events);
        assertEquals(2, server.getRequestCount());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.wallet.account", body.getString("action"));
    }
}
