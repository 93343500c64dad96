package com.cytavel.userbundle.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
 * The code screen as the login screens open it: the typed code goes to the login action on the
 * gateway, a refused code empties the input for another try and an accepted one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeActivityTest {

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
                    if ("654321".equals(body.optString("code"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"guid\":\"g1\",\"token\":\"tk1\"}}");
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"code\":1001,\"msg\":\"code refused\"}");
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

    private VerificationCodeActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeActivity.start(from, "13800000000", 3);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(VerificationCodeActivity.class, next).setup().get();
    }

    private JSONObject nextRequest() throws InterruptedException {
        JSONObject request = null;
        for (int i = 0; i < 500 && request == null; i++) {
            ShadowLooper.idleMainLooper();
            request = received.poll(10, TimeUnit.MILLISECONDS);
        }
        return request;
    }

    @Test
    public void typedCodeLogsInAndARefusedCodeClearsTheInput() throws Exception {
        VerificationCodeActivity screen = open();

        TextView tip = screen.findViewById(R.id.tv_tip);
        assertEquals(screen.getString(R.string.user_login_verifycode_tip, "138****0000"), tip.getText().toString());

        EditText input = screen.findViewById(R.id.captchaIetg);
        input.setText("123456");
        JSONObject login = nextRequest();
        assertNotNull(login);
        // the login action the SK login hands the user module at start
        assertEquals("user.auth.isolationSmsLogin", login.getString("action"));
        assertEquals("13800000000", login.getString("mobile"));
        assertEquals("123456", login.getString("code"));
        for (int i = 0; i < 100 && input.length() > 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("", input.getText().toString());
    }

    @Test
    public void anAcceptedCodeStoresTheTokenAndClosesTheScreen() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginState();
        VerificationCodeActivity screen = open();
        ((EditText) screen.findViewById(R.id.captchaIetg)).setText("654321");

        assertNotNull(nextRequest());
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
        assertEquals("tk1", AccountManager.getInstance().getAccountInfo().getToken());
    }
}
