package com.cytavel.map;

import static org.junit.Assert.assertEquals;

import com.cytavel.gateway.GatewayRouter;
import com.cytavel.map.manager.SmartPoiSearchManager;
import com.cytavel.map.model.poi.HLPoiItem;
import com.cytavel.map.model.poi.HLPoiQueryParams;
import com.cytavel.map.model.poi.HLPoiWebResult;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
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

/** Keyword POI search (hello.lbs.poi.smart), answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class SmartPoiSearchManagerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void searchSendsTheKeywordAndReadsPoisWithTheirLocation() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"pois\":["
                + "{\"id\":\"p1\",\"name\":\"Station\",\"location\":\"121.4,31.2\"}]}}}"));
        HLPoiQueryParams params = new HLPoiQueryParams();
        params.setKeyWord("station");
        params.setCityCode("021");

        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> SmartPoiSearchManager.INSTANCE.searchSmartPois(params, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        HLPoiWebResult result = (HLPoiWebResult) call.getCompleted();

        HLPoiItem poi = result.getPois().get(0);
        assertEquals("Station", poi.getName());
        assertEquals(121.4, poi.getLongitude(), 0.0);
        assertEquals(31.2, poi.getLatitude(), 0.0);
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hello.lbs.poi.smart", body.getString("action"));
        assertEquals("smartPoiSearch", body.getString("method"));
        JSONObject arg0 = new JSONObject(body.getString("arg0"));
        assertEquals("station", arg0.getJSONArray("keywords").getString(0));
        assertEquals("021", arg0.getString("city"));
    }
}
