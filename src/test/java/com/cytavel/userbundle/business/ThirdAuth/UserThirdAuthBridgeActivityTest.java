package com.cytavel.userbundle.business.ThirdAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.ThirdAuth.callback.AuthCallbackListener;
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo;
import com.cytavel.userbundle.business.ThirdAuth.popup.UserThirdAuthPopup;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowSystemClock;

/** The third-party authorisation bridge opened at its route with a platform and the caller's page: it starts the authorisation and closes when it ends. */
@RunWith(RobolectricTestRunner.class)
public class UserThirdAuthBridgeActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-b");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    @Test
    public void grantedAuthorisationOpensTheCallersPageAndCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"redirectUrl\":\"https://partner.example/server\"}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.createPathRequest(from, "/user/thirdAuthBridge")
                .putExtra("platform", 5)
                .putExtra("redirectUrl", "https://caller.example/back")
                .start();
        Intent next = shadowOf(from).getNextStartedActivity();
        UserThirdAuthBridgeActivity bridge = Robolectric.buildActivity(UserThirdAuthBridgeActivity.class, next).setup().get();

        Intent page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            page = shadowOf(bridge).getNextStartedActivity();
        }

        assertNotNull(page);
        assertEquals("https://caller.example/back", page.getStringExtra("url"));
        assertTrue(bridge.isFinishing());
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.auth.info", request.getString("action"));
        assertEquals(5, request.getInt("platform"));
    }

    @Test
    public void aConfirmedPopupReportsTheGrantAndNoFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        UserThirdAuthPopup popup = new UserThirdAuthPopup(activity, new UserThirdAuthInfo(null, null, null, null, null, null), 5,
                new AuthCallbackListener() {
                    @Override
                    public void onCodeResult(Integer code, String message) {
                        calls.add("result " + code);
                    }

                    @Override
                    public void onCodeFailed(Integer code, String message) {
                        calls.add("failed");
                    }
                });
        popup.showPopupWindow();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        popup.findViewById(R.id.user_tv_ok_button).performClick();
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(List.of("result 0"), calls);
        assertEquals("user.auth.save", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
    }
}
