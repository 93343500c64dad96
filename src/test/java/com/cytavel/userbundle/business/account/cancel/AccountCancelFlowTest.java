package com.cytavel.userbundle.business.account.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * Cancelling an account while logged out: the number typed on the cancel screen opens the offline
 * deletion rules, whose hint and swipe captcha come from a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelFlowTest {

    private MockWebServer server;
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String action = new JSONObject(request.getBody().readUtf8()).optString("action");
                    actions.add(action);
                    if ("user.configs.apollo".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"configs\":{\"userLogoffHint\":\"注销后数据将被清除\"}}}");
                    }
                    return new MockResponse().setBody("{\"code\":500,\"msg\":\"验证码获取失败\"}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void typedNumberOpensTheOfflineRulesWithTheServerHintAndCaptcha() throws Exception {
        AccountCancelActivity cancel = Robolectric.buildActivity(AccountCancelActivity.class).setup().get();
        TextView submit = cancel.findViewById(R.id.tvCancelSubmit);
        ((EditText) cancel.findViewById(R.id.etvCancelPhoneNumber)).setText("1380013800");
        assertFalse(submit.isEnabled());
        ((EditText) cancel.findViewById(R.id.etvCancelPhoneNumber)).setText("13800138000");
        assertTrue(submit.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        submit.performClick();
        Intent rules = shadowOf(cancel).getNextStartedActivity();
        assertEquals(OfflineDeleteAccountRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("13800138000", rules.getStringExtra("phoneNumber"));

        OfflineDeleteAccountRuleActivity page = Robolectric.buildActivity(OfflineDeleteAccountRuleActivity.class, rules).setup().get();
        TextView hint = page.findViewById(R.id.tv_desc);
        waitFor(() -> "注销后数据将被清除".equals(hint.getText().toString()));
        assertEquals("注销后数据将被清除", hint.getText().toString());

        page.findViewById(R.id.apply_tv).performClick();
        waitFor(() -> actions.contains("user.account.slideCaptcha"));
        assertTrue(actions.contains("user.account.slideCaptcha"));
    }
}
