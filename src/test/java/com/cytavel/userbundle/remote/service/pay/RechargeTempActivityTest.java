package com.cytavel.userbundle.remote.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.user.service.services.recharge.RechargeService;
import com.cytavel.userbundle.recharge.RechargeActivity;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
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
 * The registered recharge service opens RechargeTempActivity, which asks the gateway which
 * recharge page to open (user.wallet.account.switch), opens it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTempActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-r");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        server.shutdown();
    }

    private RechargeTempActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getService(RechargeService.class).recharge(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeTempActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RechargeTempActivity.class, intent).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void switchAnswerPicksTheRechargePage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"newSystem\":false}}"));
        RechargeTempActivity page = open();
        waitFor(page::isFinishing);
        assertEquals("user.wallet.account.switch", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
        assertEquals("com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"newSystem\":true}}"));
        page = open();
        RechargeTempActivity second = page;
        waitFor(second::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(page.getPackageManager().resolveActivity(next, 0));
        // The wallet top-up page opens (its views bound); its account load fails here and closes it.
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        Robolectric.buildActivity(RechargeActivity.class, next).setup();

        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"fail\"}"));
        page = open();
        RechargeTempActivity third = page;
        waitFor(third::isFinishing);
        assertTrue(third.isFinishing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
