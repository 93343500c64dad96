package com.hello.skrecharge.business.common.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.common.model.entity.SKLaunchData;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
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

/** The SK module's start-up fetch of launch data, sent to the SK host setting (a local MockWebServer). */
@RunWith(RobolectricTestRunner.class)
public class SKBusinessModuleTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        ApiHosts.setBaseUrl(server.url("/api").toString());
    }

    /** Answers every request with body: the launch data fetch that the app's start queued may reach the server too. */
    private void answerAll(final String body) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(body);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void initializeFetchesLaunchDataForWaitingListeners() throws Exception {
        answerAll("{\"code\":0,\"data\":{\"launchPrivacy\":"
                + "{\"privacySummaryTitle\":\"隐私\",\"privacyList\":[{\"id\":1,\"agreementName\":\"用户协议\"}]}}}");
        SKBusinessModule module = new SKBusinessModule();
        AtomicReference<SKLaunchData> ready = new AtomicReference<>();
        module.registerOnLaunchDataReadyListener(ready::set);

        module.initialize(RuntimeEnvironment.getApplication(), new Bundle());
        for (int i = 0; i < 200 && ready.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("用户协议", ready.get().getLaunchPrivacy().getPrivacyList().get(0).getAgreementName());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("f.newapp.infolist", body.getString("action"));
        assertEquals("16", body.getString("platform"));
        AtomicReference<SKLaunchData> late = new AtomicReference<>();
        module.registerOnLaunchDataReadyListener(late::set);
        assertEquals(ready.get(), late.get());
    }
}
