package com.cytavel.abtest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.abtest.core.net.UrlMapHolder;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import com.cytavel.startup.StartupTasks;

/** The A/B client as AbTestTask sets it up at start: server answers, the cache, and the fallback. */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        String env = AbTestManager.getInstance().getSettings().getEnv();
        UrlMapHolder.getUrlMap().put(env, server.url("/ab/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private AbTestResult request(String id) throws Exception {
        AtomicReference<AbTestResult> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        AbTestManager.getInstance().requestAbTest(id, "v0", 3000, null, null, null, r -> {
            result.set(r);
            done.countDown();
            return kotlin.Unit.INSTANCE;
        });
        // answers that pass through the main thread need its looper to run
        for (int i = 0; i < 250 && !done.await(20, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }

    @Test
    public void serverVersionIsUsedAndCachedForLaterLookups() throws Exception {
        // One server answers both lookups, told apart by their actions.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (body.contains("abtest.experiment.info")) {
                    return new MockResponse().setBody(
                            "{\"code\":0,\"data\":{\"experimentId\":\"202203240152213398\",\"versionId\":\"v9\",\"versionArgs\":{\"isHit\":\"1\"}}}");
                }
                if (body.contains("abtest.experiment.list")) {
                    return new MockResponse().setBody(
                            "{\"code\":0,\"data\":[{\"experimentId\":\"e-list\",\"versionId\":\"v5\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });

        AbTestResult remote = request("202203240152213398");
        assertEquals(0, remote.getType());
        assertEquals("v9", remote.getVersionID());

        AbTestResult cached = AbTestManager.getInstance().getAbTestResult(
                RuntimeEnvironment.getApplication(), "202203240152213398", "202203240152219637");
        assertEquals(1, cached.getType());
        assertEquals("1", cached.getVersionArgs().get("isHit"));

        // Lookups refresh the experiment list behind them from the same server.
        AbTestResult refreshed = null;
        for (int i = 0; i < 150 && (refreshed == null || refreshed.getType() != 1); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            refreshed = AbTestManager.getInstance().getAbTestResult(null, "e-list", "v0");
        }
        assertEquals("v5", refreshed.getVersionID());
    }

    @Test
    public void serverErrorGivesTheDefaultVersion() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        AbTestResult result = request("e-fail");

        assertEquals(2, result.getType());
        assertEquals("v0", result.getVersionID());
        assertNotNull(result.getError());
    }

    @Test
    public void emptyExperimentIdIsRefused() {
        AbTestResult result = AbTestManager.getInstance().getAbTestResult(
                RuntimeEnvironment.getApplication(), "", "v0");
        assertEquals("11", result.getError().getCode());
    }
}
