package com.cytavel.userbundle.remote.service.deposit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.deposit.BankDepositService;
import com.cytavel.user.service.services.deposit.BankDepositStateCallback;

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

/** The bank deposit state the user module hands out, asked of a local server. */
@RunWith(RobolectricTestRunner.class)
public class DepositService2Test {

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
        AccountManager.getInstance().getAccountInfo().setToken("token-d");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    @Test
    public void configuredCityHasTheBankDepositOpen() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"https://bank.example/deposit\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getService(BankDepositService.class).checkBankDepositStates(activity, new BankDepositStateCallback() {
            @Override public void onState(boolean open, String url) { result.set(open + ":" + url); }
            @Override public void onFailed(int code, String msg) { result.set(code + ":" + msg); }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("true:https://bank.example/deposit", result.get());
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("com.alphapay.conf.getCongfigByKey", request.getString("action"));
        assertEquals("bankDepositInfo", request.getString("configKey"));
    }
}
