package com.cytavel.library.lego.service.api;

import static org.junit.Assert.assertEquals;

import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.engine.data.DataProvider;
import com.cytavel.library.lego.engine.data.DataRequest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

/** A Lego page's modules come from the platform gateway with the page's params; a refusal answers its code. */
@RunWith(RobolectricTestRunner.class)
public class PlatformDataProviderV2Test {

    private MockWebServer server;
    private final List<Object> answers = new ArrayList<>();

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

    private void request(PlatformDataProviderV2 provider, DataRequest request) throws Exception {
        int before = answers.size();
        provider.request(request, new DataProvider.Callback() {
            @Override
            public void onSuccess(List<ModuleEntity> modules) {
                answers.add(modules);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add(code + ":" + msg);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (answers.size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aCancelledRequestAnswersNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}").setHeadersDelay(3, TimeUnit.SECONDS));
        PlatformDataProviderV2 provider = new PlatformDataProviderV2(RuntimeEnvironment.getApplication());
        provider.request(new DataRequest("LEGO_SK_RECHARGE_MINE", null), new DataProvider.Callback() {
            @Override
            public void onSuccess(List<ModuleEntity> modules) {
                answers.add(modules);
            }

            @Override
            public void onError(int code, String msg) {
                answers.add(code + ":" + msg);
            }
        });
        ShadowLooper.idleMainLooper();
        server.takeRequest();
        provider.cancel();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(0, answers.size());
    }

    @Test
    public void modulesComeWithThePageParamsAndARefusalGivesItsCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleKey\":\"banner\",\"moduleType\":4},"
                + "{\"moduleKey\":\"orders\",\"moduleData\":{\"count\":2}}]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        PlatformDataProviderV2 provider = new PlatformDataProviderV2(RuntimeEnvironment.getApplication());
        provider.putParams(Collections.singletonMap("bffAction", "f.app.api.mine"));

        request(provider, new DataRequest("LEGO_SK_RECHARGE_MINE", null));
        request(provider, new DataRequest("LEGO_SK_RECHARGE_MINE", new String[]{"orders"}));

        List<?> modules = (List<?>) answers.get(0);
        assertEquals(2, modules.size());
        assertEquals("banner", ((ModuleEntity) modules.get(0)).getModuleKey());
        assertEquals(4, ((ModuleEntity) modules.get(0)).getModuleType());
        assertEquals("500:busy", answers.get(1));
        JSONObject first = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("LEGO_SK_RECHARGE_MINE", first.getString("pageKey"));
        assertEquals("f.app.api.mine", first.getString("bffAction"));
        JSONObject second = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("orders", second.getJSONArray("moduleKeys").getString(0));
    }
}
