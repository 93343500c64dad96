package com.cytavel.map;

import static org.junit.Assert.assertEquals;

import com.cytavel.gateway.GatewayRouter;
import com.cytavel.map.manager.DrivePointManager;
import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.drivepoint.HLDrivePointQuery;
import com.cytavel.map.model.drivepoint.HLDrivePointResult;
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

/** Optimised start and end points of a drive route (hello.lbs.route.drive), answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class DrivePointManagerTest {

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

    private HLDrivePointResult request(HLDrivePointQuery query) throws Exception {
        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> DrivePointManager.INSTANCE.requestDrivePoint(query, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return (HLDrivePointResult) call.getCompleted();
    }

    @Test
    public void successSetsBothEndsAndARefusalKeepsThemEmpty() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{"
                + "\"routeOriginOpt\":[{\"lat\":31.2,\"lng\":121.4}],\"routeDestOpt\":[{\"lat\":31.3,\"lng\":121.5}]}}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        HLDrivePointQuery query = new HLDrivePointQuery();
        query.setDestination(new HLLatLonPoint(31.3, 121.5));

        HLDrivePointResult ok = request(query);
        HLDrivePointResult refused = request(query);

        assertEquals(new HLLatLonPoint(31.2, 121.4), ok.getDrivePointOrigin().get(0));
        assertEquals(new HLLatLonPoint(31.3, 121.5), ok.getDrivePointDest().get(0));
        assertEquals(0, ok.getErrorInfo().getErrorCode());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hello.lbs.route.drive", body.getString("action"));
        assertEquals("optRouteStartEnd", body.getString("method"));
        assertEquals(0, refused.getDrivePointOrigin().size());
        assertEquals(500, refused.getErrorInfo().getErrorCode());
        assertEquals("busy", refused.getErrorInfo().getErrorMsg());
    }
}
