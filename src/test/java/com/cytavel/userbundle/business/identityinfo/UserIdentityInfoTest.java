package com.cytavel.userbundle.business.identityinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The identity page shows the masked name and id from the gateway and opens the certification again. */
@RunWith(RobolectricTestRunner.class)
public class UserIdentityInfoTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheMaskedIdentityAndOpensTheCertification() throws Exception {
        StartupTasks.await();
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"realName\":\"*明\",\"personalId\":\"1****************4\"}}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        LoginInfo2 login = new LoginInfo2();
        login.setToken("token");
        AccountManager.getInstance().getAccountDao().setLoginState(login);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserIdentityInfoActivity.start(from, null);
        UserIdentityInfoActivity page = Robolectric.buildActivity(UserIdentityInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.tv_info_name_value);
        for (int i = 0; i < 150 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("user.account.getUserDesensitization",
                new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
        assertEquals("*明", name.getText().toString());
        assertEquals("1****************4", ((TextView) page.findViewById(R.id.tv_info_id_value)).getText().toString());

        page.findViewById(R.id.tv_go_to_auth).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AutonymActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1006, next.getIntExtra("openType", 0));
    }
}
