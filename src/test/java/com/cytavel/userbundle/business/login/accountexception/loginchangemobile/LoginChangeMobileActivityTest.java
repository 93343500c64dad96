package com.cytavel.userbundle.business.login.accountexception.loginchangemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Account recovery's rebind step, opened as the identity check opens it: the new number and its code
 * go to the gateway with the old number, and a rebind that succeeds signs the user in on the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChangeMobileActivityTest {

    private MockWebServer server;
    private final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    received.add(body);
                    if ("user.retrieve.rebindMobile".equals(body.optString("action"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"guid\":\"g-7\",\"token\":\"t-7\"}}");
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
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

    @Test
    public void rebindSendsBothNumbersAndSignsInOnTheNewOne() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString(LoginChangeMobileActivity.KEY_USER_PHONE, "13800000000");
        LoginChangeMobileActivity.start(from, extras);
        Intent next = shadowOf(from).getNextStartedActivity();
        LoginChangeMobileActivity screen = Robolectric.buildActivity(LoginChangeMobileActivity.class, next).setup().get();

        ((EditText) screen.findViewById(R.id.et_login_change_mobile_et)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.et_login_change_mobile_msg_code)).setText("1234");
        assertTrue(screen.findViewById(R.id.tv_login_change_mobile_verify_tv).isEnabled());
        screen.findViewById(R.id.tv_login_change_mobile_verify_tv).performClick();

        JSONObject rebind = null;
        for (int i = 0; i < 500 && rebind == null; i++) {
            ShadowLooper.idleMainLooper();
            JSONObject body = received.poll(10, TimeUnit.MILLISECONDS);
            if (body != null && "user.retrieve.rebindMobile".equals(body.optString("action"))) {
                rebind = body;
            }
        }
        assertNotNull(rebind);
        assertEquals("13900000000", rebind.getString("mobile"));
        assertEquals("1234", rebind.getString("code"));
        assertEquals("13800000000", rebind.getString("oldMobile"));

        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
        assertEquals("13900000000", AccountManager.getInstance().getAccountDao().getMobile());
    }
}
