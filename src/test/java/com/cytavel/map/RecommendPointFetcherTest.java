package com.cytavel.map;

import static org.junit.Assert.assertEquals;

import com.cytavel.gateway.GatewayRouter;
import com.cytavel.map.manager.RecommendPointFetcher;
import com.cytavel.map.manager.SignManager;
import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.recommend.HLRecommendPointQuery;
import com.cytavel.map.model.recommend.HLRecommendPointResult;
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

/** Recommended boarding points through the LBS gateway (hello.lbs.recommend.stops), answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPointFetcherTest {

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
    public void fetchSendsSignedQueryAndReadsPoints() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"recommendStopsResultList\":["
                + "{\"name\":\"Gate 2\",\"lat\":31.2,\"lon\":121.4,\"shortAddr\":\"Gate 2\"}]}}}"));
        HLRecommendPointQuery query = new HLRecommendPointQuery();
        query.setPoint(new HLLatLonPoint(31.2, 121.4));
        query.setAppKey("app");
        query.setSecretKey("secret");

        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> RecommendPointFetcher.INSTANCE.fetchRecommendPoints(query, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        HLRecommendPointResult result = (HLRecommendPointResult) call.getCompleted();

        assertEquals(1, result.getRecommendPoints().size());
        assertEquals("Gate 2", result.getRecommendPoints().get(0).getName());
        assertEquals(0, result.getErrorInfo().getErrorCode());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hello.lbs.recommend.stops", body.getString("action"));
        assertEquals("recommendStopSearch", body.getString("method"));
        JSONObject arg1 = body.getJSONObject("arg1");
        assertEquals("ANDROID_SDK", arg1.getString("src"));
        assertEquals(SignManager.INSTANCE.computeSignature(body.getString("arg0"), "secret", arg1.getString("timestamp")),
                arg1.getString("signature"));
    }
}
