package com.cytavel.userbundle.business.login.wechatlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginControllerImpl;
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** An Alipay sign-in whose account has no phone yet opens the bind-phone screen with the server's account data. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindPhoneActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void alipayLoginWithoutPhoneOpensTheBindPhoneScreen() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody(
                "{\"code\":50005,\"msg\":\"\",\"data\":{\"encryptUid\":\"e-1\",\"aliPayUserInfoToken\":\"a-1\"}}"));
        Application app = RuntimeEnvironment.getApplication();
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(app, config);

        Router.getService(AccountService.class).startLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        new AllLoginControllerImpl(login, login).startAllLogin(new LoginAuthAction("auth-1", "ch", ""), null);

        RecordedRequest request = null;
        Intent bind = null;
        for (int i = 0; i < 500 && bind == null; i++) {
            ShadowLooper.idleMainLooper();
            RecordedRequest next = server.takeRequest(10, TimeUnit.MILLISECONDS);
            request = request == null ? next : request;
            bind = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(request);
        assertTrue(request.getBody().readUtf8().contains("auth-1"));
        assertNotNull(bind);
        assertEquals(ThirdBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("e-1", bind.getStringExtra("encryptUid"));
        assertEquals(9, bind.getIntExtra("from", 0));
        assertEquals("a-1", bind.getStringExtra("aliPayUserInfoToken"));

        ThirdBindPhoneActivity screen = Robolectric.buildActivity(ThirdBindPhoneActivity.class, bind).setup().get();
        assertNotNull(screen.findViewById(R.id.phoneEditTextView));
    }
}
