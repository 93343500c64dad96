package com.cytavel.userbundle.business.ThirdAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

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

/** The third-party authorisation page opened at its route as the auth manager opens it; agreeing is saved on a local server. */
@RunWith(RobolectricTestRunner.class)
public class UserThirdAuthActivityTest {

    private MockWebServer server;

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

    @Test
    public void agreeingSavesTheAuthorisationAndOpensThePartnersPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.createPathRequest(from, "/user/thirdAuth")
                .putExtra("authScope", new ArrayList<>(Arrays.asList("手机号", "位置")))
                .putExtra("protocolLink", "https://partner.example/protocol")
                .putExtra("platform", 3)
                .putExtra("thirdName", "Partner")
                .start();
        Intent next = shadowOf(from).getNextStartedActivity();
        UserThirdAuthActivity screen = Robolectric.buildActivity(UserThirdAuthActivity.class, next).setup().get();
        assertEquals("Partner", ((TextView) screen.findViewById(R.id.user_third_auth_name)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.user_third_auth_permissions)).getAdapter().getItemCount());

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"redirectUrl\":\"https://partner.example/cb\"}}"));
        screen.findViewById(R.id.user_third_auth_agree).performClick();
        Intent page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            page = shadowOf(screen).getNextStartedActivity();
        }

        assertNotNull(page);
        assertEquals("https://partner.example/cb", page.getStringExtra("url"));
        assertTrue(screen.isFinishing());
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.auth.save", request.getString("action"));
        assertEquals(3, request.getInt("platform"));
    }
}
