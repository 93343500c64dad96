package com.cytavel.userbundle.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen, signed in, against a local gateway: its account row opens the account
 * page with the masked phone, and logout reports to the server and signs out here.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private MockWebServer server;
    private final List<String> actions = new CopyOnWriteArrayList<>();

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
                    if ("user.account.basicInfo".equals(action)) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"mobilePhone\":\"13812341234\"}}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}");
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
        AccountManager.getInstance().getAccountInfo().setToken("token-s");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"userNewId\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void accountRowOpensTheAccountPageWithTheMaskedPhone() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((TextView) settings.findViewById(R.id.app_version)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bottom_button_ll).getVisibility());

        settings.findViewById(R.id.account_and_security_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountAndSecurityActivity.class.getName(), intent.getComponent().getClassName());
        AccountAndSecurityActivity account = Robolectric.buildActivity(AccountAndSecurityActivity.class, intent).setup().get();
        TextView phone = account.findViewById(R.id.cytavel_account_security_account_phone_txtview);
        waitFor(() -> "138****1234".equals(phone.getText().toString()));
        assertEquals("138****1234", phone.getText().toString());
    }

    @Test
    public void feedbackAndCustomPushRowsOpenTheirPagesForTheAppsEnvironment() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        butterknife.internal.ClickGuard.reset();
        settings.findViewById(R.id.feedback_layout).performClick();
        assertEquals("https://m.app.example/AppMySuggestionH5/latest/pr_index_home.html#/home",
                shadowOf(settings).getNextStartedActivity().getStringExtra("url"));

        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        butterknife.internal.ClickGuard.reset();
        settings.findViewById(R.id.recommend).performClick();
        assertEquals("https://m.app.example/AppPlatformH5/latest/pr_index_custom-push.html#/custom-push",
                shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void logoutReportsToTheServerAndSignsOut() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        butterknife.internal.ClickGuard.reset();
        settings.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_confirm).performClick();

        waitFor(() -> actions.contains("user.account.logout"));
        assertEquals(true, actions.contains("user.account.logout"));
        assertNull(AccountManager.getInstance().getAccountInfo().getToken());
    }
}
