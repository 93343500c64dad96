package com.cytavel.unpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.unpaid.model.entity.UnPaidInfo;
import com.cytavel.unpaid.repo.UnpaidRepository;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.cytavel.startup.StartupTasks;

/** The unpaid-order check, answered by a local MockWebServer through the app's gateway setting. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidRepositoryTest {

    private static final String UNPAID = "{\"code\":0,\"data\":{\"totalAmount\":\"12.50\",\"orders\":"
            + "[{\"guid\":\"o1\",\"amount\":\"12.50\",\"businessName\":\"单车\",\"businessType\":\"1\"}],"
            + "\"promptMessage\":{\"title\":\"您有1笔待支付订单\",\"content\":\"请尽快支付\"}}}";

    private MockWebServer server;
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        UnpaidRepository.INSTANCE.clear();
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        LocationManager.getInstance().onLocationChanged(here);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void fetch(HashSet<String> ids) throws InterruptedException {
        result.set(null);
        UnpaidRepository.INSTANCE.fetchUnpaidInfo(RuntimeEnvironment.getApplication(), 1, ids, "life1",
                info -> { result.set(info == null ? "none" : info); return Unit.INSTANCE; },
                (code, msg) -> { result.set(code + ":" + msg); return Unit.INSTANCE; });
        for (int i = 0; i < 150 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unpaidOrdersAreFetchedAndCached() throws Exception {
        server.enqueue(new MockResponse().setBody(UNPAID));
        fetch(new HashSet<>(Arrays.asList("p1", "")));

        UnPaidInfo info = (UnPaidInfo) result.get();
        assertEquals("12.50", info.getTotalAmount());
        assertEquals("life1", info.getLifeCollection());
        assertEquals("您有1笔待支付订单", info.getPromptMessage().getTitle());
        assertSame(info, UnpaidRepository.INSTANCE.peekUnpaidInfo());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("com.fee.facade.queryUnPaidOrdersAndRecommend", body.getString("action"));
        assertEquals(1, body.getInt("flag"));
        // the blank id is dropped
        assertEquals(1, body.getJSONArray("selectIds").length());
    }

    @Test
    public void theCheckGoesOutBeforeTheFirstLocationFix() throws Exception {
        Field fix = LocationManager.class.getDeclaredField("currentLocation");
        fix.setAccessible(true);
        fix.set(LocationManager.getInstance(), null);
        server.enqueue(new MockResponse().setBody(UNPAID));
        fetch(null);

        assertNotNull(UnpaidRepository.INSTANCE.peekUnpaidInfo());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("0.0", body.getString("lon"));
    }

    @Test
    public void nothingOwedClearsTheCacheAndAFailureKeepsIt() throws Exception {
        server.enqueue(new MockResponse().setBody(UNPAID));
        fetch(null);
        assertNotNull(UnpaidRepository.INSTANCE.peekUnpaidInfo());

        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        fetch(null);
        assertEquals("500:busy", result.get());
        assertNotNull(UnpaidRepository.INSTANCE.peekUnpaidInfo());

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"totalAmount\":\"0.00\",\"orders\":[{\"guid\":\"o1\"}]}}"));
        fetch(null);
        assertEquals("none", result.get());
        assertNull(UnpaidRepository.INSTANCE.peekUnpaidInfo());
    }
}
