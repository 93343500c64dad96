package com.hello.skrecharge.business.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.caltalor.business.login.entity.SKUserAuthData;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.common.model.api.SKLaunchAction;
import com.hello.skrecharge.business.common.model.entity.SKLaunchData;
import com.hello.skrecharge.business.common.model.service.SKApiServiceProvider;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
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

/** SK gateway calls through executeRequest, sent to the SK host setting (a local MockWebServer). */
@RunWith(RobolectricTestRunner.class)
public class SKRequestTest {

    private MockWebServer server;
    private SKApiServiceProvider.SKApiService service;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Context app = RuntimeEnvironment.getApplication();
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(app, config);
        ApiHosts.setBaseUrl(server.url("/sk/api").toString());
        service = SKApiServiceProvider.INSTANCE.service();
        SKUserAuthManager.Companion.getInstance().init(app);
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

    private void launch() throws InterruptedException {
        final SKLaunchAction action = new SKLaunchAction("16");
        HttpCallsKt.<SKLaunchData>executeRequest(CoroutineScopeKt.MainScope(),
                () -> Unit.INSTANCE,
                (scope, continuation) -> service.launch(action, continuation),
                data -> {
                    results.add(data);
                    return Unit.INSTANCE;
                },
                (code, message) -> {
                    results.add(code + " " + message);
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tokenErrorClearsTheSessionAndReportsTheCode() throws Exception {
        SKUserAuthManager auth = SKUserAuthManager.Companion.getInstance();
        SKUserAuthData session = new SKUserAuthData();
        session.setToken("t1");
        auth.saveAuthData(session);
        assertTrue(auth.isLoggedIn());
        answerAll("{\"code\":103,\"msg\":\"请重新登录\"}");

        launch();

        assertEquals("103 请重新登录", results.get(0));
        assertFalse(auth.isLoggedIn());
    }
}
