package com.cytavel.userbundle.business.login.wechatlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatBindPhonePresenter;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginControllerImpl;
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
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

    /** A China Mobile SIM: the one-tap bind asks the CMCC platform and sends its token with mobileType 0. */
    @Test
    @SuppressWarnings("unchecked")
    public void oneTapBindOnChinaMobileSendsCarrierTokenAndMobileType() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"no\"}"));
        Application app = RuntimeEnvironment.getApplication();
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(app, config);

        Field field = HelloThirdPartyAuth.class.getDeclaredField("platformMap");
        field.setAccessible(true);
        Map<String, Object> platforms = (Map<String, Object>) field.get(null);
        Object before = platforms.put("CMCC", new QuickLoginPlatform() {
            @Override
            public void startAuth(Context context, AuthListener<? super String> listener) {
                listener.onSuccess("cmcc-token");
            }
        });
        try {
            Bundle extras = new Bundle();
            extras.putInt("from", 8);
            extras.putString("wechatInfoToken", "w-1");
            extras.putString("encryptUid", "e-1");
            ThirdBindPhoneActivity screen = Robolectric.buildActivity(ThirdBindPhoneActivity.class,
                    new Intent(app, ThirdBindPhoneActivity.class).putExtras(extras)).setup().get();
            TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(telephony).setSimOperator("46000");

            WeChatBindPhonePresenter presenter = new WeChatBindPhonePresenter(screen, screen);
            presenter.restoreState(extras);
            presenter.toggleCaptchaMode();
            presenter.bindWithOneClick("13800000000");

            RecordedRequest request = null;
            for (int i = 0; i < 300 && request == null; i++) {
                ShadowLooper.idleMainLooper();
                request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            }
            assertNotNull(request);
            String body = request.getBody().readUtf8();
            assertTrue(body, body.contains("cmcc-token"));
            assertTrue(body, body.contains("\"mobileType\":0"));
        } finally {
            if (before == null) {
                platforms.remove("CMCC");
            } else {
                platforms.put("CMCC", before);
            }
        }
    }
}
