package com.cytavel.atlas.application.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.atlas.env.EnvironmentManager;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.HttpClient;

import java.net.InetAddress;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** NetTask, run by the start, sets the platform base url, the gateway environment and the LBS handler. */
@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

    @ActionValue("user.client.init")
    public static class InitRequest extends BaseRequestInfo {
    }

    public interface InitApi {
        @POST
        Call<HiResponse<Object>> init(@Body InitRequest request);
    }

    @Test
    public void startSetsPlatformUrlAndLbsHandler() throws Exception {
        String apiHost = EnvironmentManager.getInstance().getEnvironment().getApiHost();
        assertEquals("https://" + apiHost + "/", HttpClient.config.getBaseUrl());
        assertEquals("pro", GatewayRouter.getInstance().getEnvironment());
        assertEquals("https://location-based-services.mobility.example/api",
                GatewayRouter.getInstance().getHandler(BizTypeEnum.LOCATION.getBizType()).getUrl());

        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // The platform gateway follows the network config's base url.
            HttpClient.config.setBaseUrl(server.url("/api").toString());
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}"));
            InitApi api = GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()).create(InitApi.class);
            assertTrue(api.init(new InitRequest()).execute().body().isSuccess());
            JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
            assertEquals("user.client.init", body.getString("action"));
        } finally {
            server.shutdown();
        }
    }
}
