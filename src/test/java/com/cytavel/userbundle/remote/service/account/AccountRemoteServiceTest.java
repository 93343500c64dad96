package com.cytavel.userbundle.remote.service.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback;
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The user's authorisation for a partner, as the web screens ask the account service for it, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountRemoteServiceTest {

    private MockWebServer server;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-a");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    private void ask(String secretId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountRemoteService().getUserAuthInfo(activity, secretId, 0, new UserAuthCodeCallback() {
            @Override public void onSuccess(UserAuthCodeInfo info) { result.set("ok:" + info.getAccessToken()); }
            @Override public void onFail(int code, String msg) { result.set(code + ":" + msg); }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void grantedAuthorisationGivesThePartnerToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"accessToken\":\"at-9\"}}"));

        ask("sec-1");

        assertEquals("ok:at-9", result.get());
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.auth.code", request.getString("action"));
        assertEquals("sec-1", request.getString("secretId"));
        assertEquals("0", request.getString("accessLevel"));
    }

    @Test
    public void refusedAuthorisationReportsTheServersAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1002,\"msg\":\"应用未开通授权\"}"));

        ask("sec-2");

        assertEquals("1002:应用未开通授权", result.get());
    }
}
