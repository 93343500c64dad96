package com.cytavel.userbundle.business.login.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * A first login (Zhima free check due) goes through LoginCheckImpl and LoginCheckZmFreeImpl: the
 * login is recorded for the account service, the account is loaded from the local gateway, then
 * the loading ends and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckImplTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstLoginLoadsTheAccountThenClosesThePage() throws Exception {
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
        if (Router.getService(AccountService.class) == null) {
            Router.registerService(AccountService.class, "test", HelloAccountServiceImpl.class, true);
        }
        AtomicInteger finished = new AtomicInteger();
        AtomicInteger hidden = new AtomicInteger();
        ILoginCheck.View view = new ILoginCheck.View() {
            @Override public void finish() { finished.incrementAndGet(); }
            @Override public void showMessage(String message) { }
            @Override public void showLoading() { }
            @Override public void showLoading(String msg) { }
            @Override public void hideLoading() { hidden.incrementAndGet(); }
        };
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
}
