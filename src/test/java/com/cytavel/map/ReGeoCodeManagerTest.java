package com.cytavel.map;

import static org.junit.Assert.assertEquals;

import com.cytavel.gateway.GatewayRouter;
import com.cytavel.map.manager.ReGeoCodeManager2;
import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.regeo.HLReGeoCodeQuery;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;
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
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Reverse geocoding through the LBS gateway (hello.lbs.code.regeo), answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class ReGeoCodeManagerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // The LBS gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    /** Runs the call on the main dispatcher, as the app's screens do, and turns the main looper until it ends. */
    @SuppressWarnings("unchecked")
    private HLReGeoCodeResult reverse(HLReGeoCodeQuery query) throws Exception {
        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE,
                Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> ReGeoCodeManager2.INSTANCE.reverseGeocode(query, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return (HLReGeoCodeResult) call.getCompleted();
    }

    @Test
    public void reverseGeocodeSendsSignedQueryAndReadsAddress() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"reGeoCodesList\":["
                + "{\"formattedAddress\":\"1 Bund Rd\",\"addressComponent\":{\"city\":\"Shanghai\",\"cityCode\":\"021\",\"adCode\":\"310101\"}}]}}}"));
        HLReGeoCodeQuery query = new HLReGeoCodeQuery();
        query.setPoint(new HLLatLonPoint(31.24, 121.49));
        query.setAppKey("app");
        query.setSecretKey("secret");

        HLReGeoCodeResult result = reverse(query);

        assertEquals("1 Bund Rd", result.getReGeoAddress().getFormatAddress());
        assertEquals("021", result.getReGeoAddress().getCityCode());
        assertEquals(0, result.getErrorInfo().getErrorCode());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("hello.lbs.code.regeo", body.getString("action"));
        assertEquals("reGeoCodingSearch", body.getString("method"));
        assertEquals("app", body.getJSONObject("arg1").getString("appKey"));
    }

    @Test
    public void gatewayFailureComesBackAsErrorInfo() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"msg\":\"busy\"}"));

        HLReGeoCodeResult result = reverse(new HLReGeoCodeQuery());

        assertEquals(null, result.getReGeoAddress());
        assertEquals(2000, result.getErrorInfo().getErrorCode());
        assertEquals("busy", result.getErrorInfo().getErrorMsg());
    }
}
