package com.cytavel.userbundle.business.login.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * A login handed to LoginCheckImpl is recorded for the account service. A first login (Zhima free
 * check due) goes on through LoginCheckZmFreeImpl, which loads the account from the local gateway
 * before the page closes; a login that followed an invalid token opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckImplTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private final AtomicInteger finished = new AtomicInteger();
    private final AtomicInteger hidden = new AtomicInteger();
    private final ILoginCheck.View view = new ILoginCheck.View() {
        @Override public void finish() { finished.incrementAndGet(); }
        @Override public void showMessage(String message) { }
        @Override public void showLoading() { }
        @Override public void showLoading(String msg) { }
        @Override public void hideLoading() { hidden.incrementAndGet(); }
    };

    private Application startLocalGateway() throws Exception {
        StartupTasks.await();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"accountStatus\":0}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(app, config);
        return app;
    }

    @Test
    public void firstLoginLoadsTheAccountThenClosesThePage() throws Exception {
        Application app = startLocalGateway();
        LoginInfo info = new LoginInfo();
        info.setGuid("g-2");
        info.setMobile("13900000000");
        info.setToken("t-2");
        info.setFirstLogin(1);
        info.setZmxyFreeResult("0");

        new LoginCheckImpl(app, view).login(1, info);

        for (int i = 0; i < 150 && finished.get() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, finished.get());
        assertEquals(1, hidden.get());
        assertTrue(Router.getService(AccountService.class).isLogin());
        assertTrue(server.getRequestCount() >= 1);
    }

    @Test
    public void loginAfterAnInvalidTokenOpensHomeAndClosesThePage() throws Exception {
        Application app = startLocalGateway();
        SPHandle.getInstance(app, "sp_user_login").putBoolean("user_login_is_from_token_invalid", true);
        LoginInfo info = new LoginInfo();
        info.setGuid("g-3");
        info.setMobile("13700000000");
        info.setToken("t-3");

        new LoginCheckImpl(app, view).login(1, info);

        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("module.action.app.home", home.getAction());
        assertEquals(1, finished.get());
        assertEquals("13700000000", AccountManager.getInstance().getAccountDao().getMobile());
        assertTrue(Router.getService(AccountService.class).isLogin());
    }
}
