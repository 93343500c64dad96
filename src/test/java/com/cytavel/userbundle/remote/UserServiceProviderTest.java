package com.cytavel.userbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.user.service.UserServiceLocator;

import java.net.InetAddress;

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

/** The user module's H5 service as the other modules get it: its pages and the third-party authorisation, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceProviderTest {

    private MockWebServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    private Intent nextWebPage() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void customServicePageOpensInTheWebScreenWithItsType() throws Exception {
        UserServiceLocator.getUserServices().getCustomService().openService(activity, 99);

        Intent intent = nextWebPage();
        assertNotNull(intent);
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", intent.getComponent().getClassName());
        assertEquals("https://m.app.example/AppHelloBikeReactH5?type=99", intent.getStringExtra("url"));
    }

    @Test
    public void grantedThirdAuthOpensThePartnersRedirectPage() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("token-t");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"redirectUrl\":\"https://partner.example/cb?c=1\"}}"));

        UserServiceLocator.getUserServices().getCustomService().openThirdAuth(activity, 3);

        Intent intent = nextWebPage();
        assertNotNull(intent);
        assertEquals("https://partner.example/cb?c=1", intent.getStringExtra("url"));
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("user.auth.info", request.getString("action"));
        assertEquals(3, request.getInt("platform"));
    }

    @Test
    public void consentNeededOpensTheAuthPageWithThePartnersScopes() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("token-t");
        server.enqueue(new MockResponse().setBody("{\"code\":450,\"msg\":\"need consent\",\"data\":{\"authScope\":[\"phone\"],"
                + "\"protocolLink\":\"https://partner.example/protocol\",\"thirdDesc\":\"Partner\"}}"));

        UserServiceLocator.getUserServices().getCustomService().openThirdAuth(activity, 3);

        Intent intent = nextWebPage();
        assertNotNull(intent);
        assertEquals("com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", intent.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList("phone"), intent.getSerializableExtra("authScope"));
        assertEquals("https://partner.example/protocol", intent.getStringExtra("protocolLink"));
        assertEquals("Partner", intent.getStringExtra("thirdName"));
        assertEquals(3, intent.getIntExtra("platform", 0));
    }
}
