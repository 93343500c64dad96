package com.cytavel.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.abtest.core.net.UrlMapHolder;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.map.manager.MapSearchManager;
import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.blacklist.HLBlackListQuery;
import com.cytavel.map.model.blacklist.HLBlackListResult;
import com.cytavel.map.model.regeo.HLReGeoCodeQuery;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.cytavel.startup.StartupTasks;

/** The LBS blacklist (hello.lbs.front.black) fetched through MapSearchManager and applied to reverse geocoding. */
@RunWith(RobolectricTestRunner.class)
public class MapBlackListTest {

    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (request.getPath().startsWith("/ab/")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"experimentId\":\"202203240152213398\","
                            + "\"versionId\":\"v9\",\"versionArgs\":{\"isHit\":\"1\"}}}");
                }
                if (body.contains("hello.lbs.front.black")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"blacklist\":["
                            + "{\"appkey\":\"app\",\"method\":\"reGeoCodingSearch\",\"businessIdentifier\":\"home\",\"versions\":[]}]}}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"reGeoCodesList\":["
                        + "{\"formattedAddress\":\"1 Bund Rd\",\"addressComponent\":{\"cityCode\":\"021\"}}]}}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(context, config);
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
        UrlMapHolder.getUrlMap().put(AbTestManager.getInstance().getSettings().getEnv(), server.url("/ab/").toString());
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    /** Runs a suspend call on the main dispatcher, turning the main looper until it ends. */
    private Object run(Function2<Object, Object, Object> block) throws Exception {
        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> block.invoke(scope, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return call.getCompleted();
    }

    @Test
    public void fetchedBlacklistDegradesMatchingReverseGeocode() throws Exception {
        HLBlackListQuery query = new HLBlackListQuery();
        query.setAppKey("app");
        query.setSecretKey("secret");
        HLBlackListResult result = (HLBlackListResult) run((scope, c) -> MapSearchManager.INSTANCE.checkBlackList(
                context, query, (kotlin.coroutines.Continuation<? super HLBlackListResult>) c));
        assertEquals(1, result.getBlacklist().size());
        MapSearchManager.INSTANCE.updateBlackList(result.getBlacklist());

        // The switch comes from the A/B experiment the blacklist lookup reads.
        CountDownLatch hit = new CountDownLatch(1);
        AbTestManager.getInstance().requestAbTest("202203240152213398", "202203240152219637", 3000, null, null, null, r -> {
            hit.countDown();
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 250 && !hit.await(20, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }

        HLReGeoCodeQuery regeo = new HLReGeoCodeQuery();
        regeo.setPoint(new HLLatLonPoint(31.24, 121.49));
        regeo.setAppKey("app");
        regeo.setBusinessIdentify("home");
        run((scope, c) -> MapSearchManager.INSTANCE.reGeoCode(context, regeo,
                (kotlin.coroutines.Continuation<? super com.cytavel.map.model.regeo.HLReGeoCodeResult>) c));

        // Blacklisted: the Amap lookup is skipped for the gateway's own geocoder.
        assertEquals("regeo_query_type_hello", regeo.getReGeoQueryType());
        assertEquals("2", regeo.getStatus());
    }
}
