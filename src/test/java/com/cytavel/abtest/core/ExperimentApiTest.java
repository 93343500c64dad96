package com.cytavel.abtest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.abtest.core.bean.AbRequest;
import com.cytavel.abtest.core.bean.Experiment;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ExperimentApiTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        UrlMapHolder.getUrlMap().put("local", server.url("/ab/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private AtomicReference<List<Experiment>> fetch() throws Exception {
        AtomicReference<List<Experiment>> result = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new ExperimentApi("local").fetchExperimentsWithListener(new AbRequest(), res -> {
            result.set(res);
            done.set(true);
        });
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void experimentsComeBackFromTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":[{\"experimentId\":\"e1\",\"versionId\":\"v2\"}]}"));

        List<Experiment> experiments = fetch().get();

        assertEquals("v2", experiments.get(0).getVersionId());
        assertEquals("/ab/", server.takeRequest().getPath());
    }

    @Test
    public void httpFailureGivesNoExperiments() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        assertNull(fetch().get());
    }
}
