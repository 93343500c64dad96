package com.cytavel.gateway;

import static org.junit.Assert.assertEquals;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.networking.http.core.Config;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.networking.http.core.NetworkingProvider;

import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.EventListener;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** FetchManager's Retrofits: by biz type through the network config's base url, or by a full url. */
@RunWith(RobolectricTestRunner.class)
public class FetchManagerTest {

    @ActionValue("user.account.basicInfo")
    public static class Ping extends BaseRequestInfo {
    }

    public interface PingApi {
        @POST
        Call<ResponseBody> ping(@Body Ping request);
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/gw/").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void authAndPlatformGoToBaseUrlAndFullUrlIsKept() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("p"));
        server.enqueue(new MockResponse().setBody("u"));

        FetchManager manager = FetchManager.getInstance();
        assertEquals("a", manager.getRetrofit("auth").create(PingApi.class).ping(new Ping()).execute().body().string());
        assertEquals("p", manager.createService("platform", PingApi.class).ping(new Ping()).execute().body().string());
        String full = server.url("/other/").toString();
        assertEquals("u", manager.createApiService(full, PingApi.class).ping(new Ping()).execute().body().string());

        assertEquals("/gw/", server.takeRequest().getPath());
        assertEquals("/gw/", server.takeRequest().getPath());
        assertEquals("/other/", server.takeRequest().getPath());
    }

    @Test
    public void aClearedEventListenerHearsNoMoreCalls() throws Exception {
        server.enqueue(new MockResponse().setBody("p"));
        AtomicInteger starts = new AtomicInteger();
        EventListener listener = new EventListener() {
            @Override
            public void callStart(okhttp3.Call call) {
                starts.incrementAndGet();
            }
        };
        FetchManager manager = FetchManager.getInstance();
        manager.addEventListener(listener);
        manager.clearEventListener(listener);
        manager.createService("platform", PingApi.class).ping(new Ping()).execute().body().string();
        assertEquals(0, starts.get());
    }

    @Test
    public void aConfigsOwnDnsResolvesItsHost() throws Exception {
        server.enqueue(new MockResponse().setBody("d"));
        AtomicInteger lookups = new AtomicInteger();
        Config config = new Config();
        config.setEncryptEnabled(false);
        config.setCacheEnabled(false);
        config.setDns(hostname -> {
            lookups.incrementAndGet();
            return Collections.singletonList(InetAddress.getByName("127.0.0.1"));
        });
        String url = "http://gateway.test:" + server.getPort() + "/gw/";
        NetworkingProvider provider = new NetworkingProvider() {
            @Override
            public String url() {
                return url;
            }

            @Override
            public void onTestFailed() {
            }
        };

        assertEquals("d", Fetch.createRetrofit(provider, 10, 10, config).create(PingApi.class).ping(new Ping()).execute().body().string());
        assertEquals(1, lookups.get());
    }
}
