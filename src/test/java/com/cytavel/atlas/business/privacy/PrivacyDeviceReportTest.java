package com.cytavel.atlas.business.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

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

/** After consent the device ids go to the SK gateway's attribution report (the SK host setting, a local MockWebServer). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDeviceReportTest {

    private MockWebServer server;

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
                return new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void consentReportsTheDeviceIds() throws Exception {
        PrivacyManager.INSTANCE.initPrivacyServices(RuntimeEnvironment.getApplication());

        JSONObject report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            String body = request == null ? "" : request.getBody().readUtf8();
            if (body.contains("f.rta.hzk.attr.event.auth")) {
                report = new JSONObject(body);
            }
        }

        assertNotNull(report);
        JSONObject device = report.getJSONObject("androidDeviceInfo");
        assertEquals("android", device.getString("os"));
        assertEquals("Zxh02", device.getString("systemCode"));
    }
}
