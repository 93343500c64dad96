package com.cytavel.userbundle.remote.service.alipayauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo;
import com.cytavel.user.service.services.alipayauth.model.CertScope;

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

/** The real-name service the user services hand out, asked from a local server. */
@RunWith(RobolectricTestRunner.class)
public class RealNameCheckerTest {

    private MockWebServer server;
    private final List<String> results = new ArrayList<>();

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

    private void check(String authCode) throws Exception {
        new RealNameChecker().startAutonym(RuntimeEnvironment.getApplication(), authCode, CertScope.SFC, (code, info) -> {
            results.add(code + ":" + (info == null ? "none" : String.valueOf(info.getCertStatus())));
            return null;
        });
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void alipayCodeCertifiesTheUserAndAnswersTheNewState() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"certStatus\":1}}"));

        check("auth-123");

        JSONObject aliCheck = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.certificate.aliCheck", aliCheck.getString("action"));
        assertEquals("auth-123", aliCheck.getString("code"));
        assertEquals("sfc", aliCheck.getString("source"));
        assertEquals("user.platfrom.certstatus", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
        assertEquals(List.of("0:1"), results);
    }

    @Test
    public void refusedCodeAnswersTheServerCodeAndNoState() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":5012,\"msg\":\"认证失败\"}"));

        check("auth-bad");

        assertEquals(List.of("5012:none"), results);
        assertEquals(1, server.getRequestCount());
    }
}
