package com.cytavel.map;

import static org.junit.Assert.assertEquals;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.map.manager.RouteSearchManager;
import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.route.HLDriveRouteQuery;
import com.cytavel.map.model.route.HLDriveRouteResult;
import com.cytavel.map.model.route.HLWalkRouteQuery;
import com.cytavel.map.model.route.HLWalkRouteResult;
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

/** Drive route planning by the LBS gateway (hello.lbs.route.drive), answered by a local server. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchManagerTest {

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
    public void driveRouteSendsSignedPointsAndReadsStepPolylines() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"paths\":[{\"distance\":900,"
                + "\"duration\":120,\"steps\":[{\"polyline\":\"121.1,31.1;121.2,31.2;bad\","
                + "\"tmcs\":[{\"status\":\"slow\",\"distance\":50,\"polyline\":\"121.1,31.1\"}]}]}]}}}"));
        HLDriveRouteQuery query = new HLDriveRouteQuery();
        query.setRouteQueryType(HLDriveRouteQuery.DRIVE_ROUTE_QUERY_TYPE_HELLO);
        query.setFromPoint(new HLLatLonPoint(31.1, 121.1));
        query.setToPoint(new HLLatLonPoint(31.2, 121.2));
        query.setDrawTmc(true);

        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> RouteSearchManager.INSTANCE.searchDriveRoute(query, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        HLDriveRouteResult result = (HLDriveRouteResult) call.getCompleted();

        DrivePath path = result.getDrivePath().get(0);
        assertEquals(900f, path.getDistance(), 0f);
        DriveStep step = path.getSteps().get(0);
        assertEquals(2, step.getPolyline().size());
        assertEquals(31.2, step.getPolyline().get(1).getLatitude(), 0.0);
        assertEquals("slow", step.getTMCs().get(0).getStatus());
        assertEquals(0, result.getErrorInfo().getErrorCode());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hello.lbs.route.drive", body.getString("action"));
        assertEquals("driveRouteByServer", body.getString("method"));
        JSONObject arg0 = new JSONObject(body.getString("arg0"));
        assertEquals(121.1, arg0.getJSONArray("origin").getJSONObject(0).getDouble("lng"), 0.0);
        assertEquals(1, arg0.getInt("extensions"));
    }

    @Test
    public void stepLessSecondPathKeepsItsOwnPolyline() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"paths\":["
                + "{\"polylines\":[{\"lat\":30.0,\"lng\":120.0}],\"steps\":[{\"polyline\":\"120.0,30.0\"}]},"
                + "{\"polylines\":[{\"lat\":31.5,\"lng\":121.5}],\"steps\":[]}]}}}"));
        HLDriveRouteQuery query = new HLDriveRouteQuery();
        query.setRouteQueryType(HLDriveRouteQuery.DRIVE_ROUTE_QUERY_TYPE_HELLO);

        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> RouteSearchManager.INSTANCE.searchDriveRoute(query, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        HLDriveRouteResult result = (HLDriveRouteResult) call.getCompleted();

        DriveStep step = result.getDrivePath().get(1).getSteps().get(0);
        assertEquals(31.5, step.getPolyline().get(0).getLatitude(), 0.0);
    }

    @Test
    public void walkRouteWithNoPathsGivesAnEmptyPath() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":1,\"data\":{\"paths\":[]}}}"));
        HLWalkRouteQuery query = new HLWalkRouteQuery();

        Deferred<?> call = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> RouteSearchManager.INSTANCE.searchWalkRoute(query, continuation));
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        HLWalkRouteResult result = (HLWalkRouteResult) call.getCompleted();

        assertEquals(0, result.getWalkPath().get(0).getSteps().get(0).getPolyline().size());
    }
}
