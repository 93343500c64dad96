package com.caltalor.business.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalor.business.login.user.SKUserAuthManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in with the texted code: the SK login's gateway (the SK host setting) is a local MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class SKVerifyCodeActivityTest {

    private MockWebServer server;
    private volatile String loginReply;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        ApiHosts.setBaseUrl(server.url("/api").toString());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean login = request.getBody().clone().readUtf8().contains("f.user.loginByDs");
                return new MockResponse().setBody(login ? loginReply : "{\"code\":0}");
            }
        });
        SKUserAuthManager.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        SKUserAuthManager.Companion.getInstance().clearSession();
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    private Activity enterCode(String reply) throws InterruptedException {
        loginReply = reply;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKVerifyCodeActivity.class)
                .putExtra("intent_phone_number", "13800138000");
        Activity activity = Robolectric.buildActivity(SKVerifyCodeActivity.class, intent).setup().get();
        EditText code = activity.findViewById(com.fangrong.duoloan.login.R.id.etCode);
        code.setText("123456");
        for (int i = 0; i < 200 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void theRightCodeLogsInAndClosesThePage() throws Exception {
        Activity activity = enterCode("{\"code\":0,\"data\":{\"ds\":{\"token\":\"tk1\",\"userId\":\"u1\"}}}");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("tk1", SKUserAuthManager.Companion.getInstance().getToken());
        assertEquals("13800138000", SKUserAuthManager.Companion.getInstance().getPhone());
    }

    @Test
    public void aWrongCodeClearsTheInputAndKeepsThePage() throws Exception {
        Activity activity = enterCode("{\"code\":1001,\"msg\":\"验证码错误\"}");

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("", ((EditText) activity.findViewById(com.fangrong.duoloan.login.R.id.etCode)).getText().toString());
        assertEquals(false, SKUserAuthManager.Companion.getInstance().isLoggedIn());
    }

    /** The page names where the code went and counts down to the resend. */
    @Test
    public void thePageShowsThePhoneAndTheCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKVerifyCodeActivity.class)
                .putExtra("intent_phone_number", "13800138000");
        Activity activity = Robolectric.buildActivity(SKVerifyCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("验证码已发送至 138****8000",
                ((TextView) activity.findViewById(com.fangrong.duoloan.login.R.id.tvPhone)).getText().toString());
        assertTrue(((TextView) activity.findViewById(com.fangrong.duoloan.login.R.id.tvCount)).getText().toString()
                .matches("\\d+秒后重新获取"));
    }
}
