package com.cytavel.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.gateway.GatewayRouter2;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.networking.http.core.ResultCode;
import com.cytavel.networking.http.core.callback.ApiResultObserver;

import io.reactivex.Observable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Platform gateway calls through GatewayRouter2, answered by a local MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class GatewayNetworkingTest {

    @ActionValue("user.account.basicInfo")
    public static class InfoRequest extends BaseRequestInfo {
        String cityCode = "021";
    }

    public static class Info {
        String nickName;
    }

    public interface InfoApi {
        @POST
        Call<HiResponse<Info>> basicInfo(@Body InfoRequest request);

        @POST
        Observable<HiResponse<Info>> basicInfoRx(@Body InfoRequest request);
    }

    private MockWebServer server;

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

    private InfoApi api() {
        return GatewayRouter2.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()).create(InfoApi.class);
    }

    @Test
    public void platformCallPostsWiredActionToBaseUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"nickName\":\"Ann\"}}"));

        HiResponse<Info> response = api().basicInfo(new InfoRequest()).execute().body();

        assertTrue(response.isSuccess());
        assertEquals("Ann", response.getData().nickName);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/api", recorded.getPath());
        JSONObject body = new JSONObject(recorded.getBody().readUtf8());
        assertEquals("user.account.basicInfo", body.getString("action"));
        assertEquals("62", body.getString("systemCode"));
        assertEquals("021", body.getString("cityCode"));
    }

    private static class RecordingObserver extends ApiResultObserver<Info> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onApiSuccess(Info entity) {
            events.add("success " + entity.nickName);
        }

        @Override
        public void onApiFailed(int code, String msg) {
            events.add("failed " + code + " " + msg);
        }

        @Override
        public void notLoginOrTokenInvalid() {
            events.add("token");
        }
    }

    @Test
    public void observerSortsTokenErrorApiFailureAndTransportFailure() {
        server.enqueue(new MockResponse().setBody("{\"code\":103,\"msg\":\"login\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"msg\":\"busy\"}"));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        RecordingObserver observer = new RecordingObserver();

        api().basicInfoRx(new InfoRequest()).subscribe(observer);
        api().basicInfoRx(new InfoRequest()).subscribe(observer);
        api().basicInfoRx(new InfoRequest()).subscribe(observer);

        assertEquals("token", observer.events.get(0));
        assertEquals("failed 2000 busy", observer.events.get(1));
        assertEquals("failed " + ResultCode.ERROR_NETWORK + " ", observer.events.get(2));
    }

    @Test
    public void unreadableReplyIsDataError() {
        server.enqueue(new MockResponse().setBody("[not json"));
        RecordingObserver observer = new RecordingObserver();

        api().basicInfoRx(new InfoRequest()).subscribe(observer);

        assertEquals("failed " + ResultCode.ERROR_DATA_INVALID + " ", observer.events.get(0));
    }
}
