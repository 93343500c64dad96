package com.cytavel.userbundle.business.confirmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

import java.net.InetAddress;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The rebind prompt: keeping the account's own number sends it a code through the captcha step
 * ("user.account.sendCodeV2", scene 5) and, once sent, opens the code screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserConfirmPhoneActivityTest {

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
                    received.add(new JSONObject(request.getBody().readUtf8()));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"ok\":true}}");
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
    public void keepingTheOldNumberSendsItACodeAndOpensTheCodeScreen() throws Exception {
        LoginInfo info = new LoginInfo();
        info.setMobile("13800000000");
        info.setAliMobile("13900000000");
        Bundle extras = new Bundle();
        extras.putSerializable("LoginInfo", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserConfirmPhoneActivity.class).putExtras(extras);
        UserConfirmPhoneActivity screen = Robolectric.buildActivity(UserConfirmPhoneActivity.class, intent).setup().get();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(R.id.mobileView).performClick();
        JSONObject send = null;
        for (int i = 0; i < 500 && send == null; i++) {
            ShadowLooper.idleMainLooper();
            send = received.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(send);
        assertEquals("13800000000", send.getString("mobile"));
        assertEquals("5", send.getString("scene"));

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        assertEquals(2, next.getIntExtra("from", 0));
        assertTrue(screen.isFinishing());
    }
}
