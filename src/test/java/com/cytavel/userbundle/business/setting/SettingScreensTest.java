package com.cytavel.userbundle.business.setting;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.versionupdate.init.InitDataHolder;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

/**
 * The settings screen, signed in, against a local gateway: its account row opens the account
 * page with the masked phone, and logout reports to the server and signs out here.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":\"ok\"}");

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"mobilePhone\":\"13812341234\"}}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-s");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"userNewId\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        gateway.shutdown();
    }

    @Test
    public void aPauseAndResumeTracksALeaveAndAView() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        UbtTracker.getInstance().drainEvents();
        settings.pause().resume();
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> event : UbtTracker.getInstance().drainEvents()) {
            if ("APP_settings".equals(event.get("eventId"))) {
                types.add(event.get("eventType"));
            }
        }
        assertEquals(Arrays.asList("pageViewOut", "pageView"), types);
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

        waitFor(() -> gateway.received.containsKey("user.account.logout"));
        assertEquals(true, gateway.received.containsKey("user.account.logout"));
        assertNull(AccountManager.getInstance().getAccountInfo().getToken());
    }

    @Test
    public void checkingForUpdatesWhenUpToDateEndsTheLoadingAndSaysSo() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"appVersion\":\"1.4.7\"}}"));
        InitDataHolder.INSTANCE.getAppConfig().setRetrofit(new Retrofit.Builder().baseUrl(server.url("/")).build());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        butterknife.internal.ClickGuard.reset();
        settings.findViewById(R.id.check_update_layout).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();

        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals("已是最新版本", LocalGateway.toastText());
        server.shutdown();
    }
}
