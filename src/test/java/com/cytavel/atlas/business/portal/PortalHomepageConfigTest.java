package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At launch the portal asks the SK gateway (the SK host setting, a local MockWebServer) for the home page config. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomepageConfigTest {

    private MockWebServer server;
    private volatile String config;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig network = new NetworkConfig();
        network.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), network);
        ApiHosts.setBaseUrl(server.url("/api").toString());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean home = request.getBody().clone().readUtf8().contains("f.newapp.homepage.config");
                return new MockResponse().setBody(home ? config : "{\"code\":500}");
            }
        });
        SPUtils.getInstance().remove("key_HomePageData");
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    private void launch(String reply) throws InterruptedException {
        config = reply;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(PortalActivity.class, launcher).setup();
        for (int i = 0; i < 200 && SPUtils.getInstance().getString("key_HomePageData").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void launchCachesTheHomeConfigAndTheHardLoginFlag() throws Exception {
        launch("{\"code\":0,\"data\":{\"quality\":100,\"config\":{\"homeUrl\":\"https://h5.example/home\"}}}");

        assertTrue(SPUtils.getInstance().getString("key_HomePageData").contains("https://h5.example/home"));
        assertTrue(SKUserAuthManager.Companion.getInstance().isHardLoginEnabled());
    }
}
