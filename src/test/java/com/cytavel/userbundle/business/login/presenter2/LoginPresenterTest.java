package com.cytavel.userbundle.business.login.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A finished login is recorded: login record (signed in for the account service), mobile, broadcast, account list from the profile call, page closed. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void smsLoginSuccessStoresTheLoginAndClosesThePage() throws Exception {
        StartupTasks.await();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}"));
        Application app = RuntimeEnvironment.getApplication();
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(app, config);

        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.cytavel.login.action"));
        AtomicInteger finished = new AtomicInteger();
        LoginContract.LoginView view = new LoginContract.LoginView() {
            @Override public void finish() { finished.incrementAndGet(); }
            @Override public void showMessage(String message) { }
            @Override public void showLoading() { }
            @Override public void showLoading(String msg) { }
            @Override public void hideLoading() { }
        };
        final AtomicInteger loggedIn = new AtomicInteger();
        AccountService accountService = Router.getService(AccountService.class);
        accountService.registerObserver(new AccountService.LoginObserver() {
            @Override public void onLoginSuccess() { loggedIn.incrementAndGet(); }
            @Override public void onLoginFailure() { }
            @Override public void onLogout() { }
            @Override public void onLoginCancel() { }
        });
        LoginInfo info = new LoginInfo();
        info.setGuid("g-1");
        info.setMobile("13800000000");
        info.setToken("t-1");

        new LoginPresenter(app, view).onLoginSuccess(LoginContract.LOGIN_TYPE_SMS, info);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getBody().readUtf8().contains("user.account.basicInfo"));
        UserDetailInfo current = null;
        for (int i = 0; i < 100 && current == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            current = AccountStore.INSTANCE.getCurrentAccount(app);
        }
        assertNotNull(current);
        assertEquals("g-1", current.getLoginInfo().getGuid());
        assertEquals("13800000000", AccountManager.getInstance().getAccountDao().getMobile());
        assertTrue(SharedPrefsHelper.getInstance(app, "sp_user_login_success_userinfo")
                .getString("user_login_success_userinfo").contains("t-1"));
        assertEquals(LoginContract.LOGIN_TYPE_SMS, info.getLoginType());
        assertEquals(1, broadcasts.get());
        assertEquals(1, finished.get());
        assertTrue(accountService.isLogin());
        assertEquals(1, loggedIn.get());
    }
}
