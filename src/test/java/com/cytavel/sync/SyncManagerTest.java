package com.cytavel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.router.Router;
import com.cytavel.sync.service.SyncConnectListener;
import com.cytavel.sync.service.SyncManager;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync service the router registers: its link is up only for a signed-in user in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /** UserModuleRegistry's key for the account service: the fake takes its place, then gives it back. */
    private static final String ACCOUNT_KEY = "com.cytavel.platform.services.HelloAccountServiceImpl";

    @After
    public void restoreAccountService() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, HelloAccountServiceImpl.class, true);
    }

    public static class SignedOut implements AccountService {
        static final List<LoginObserver> observers = new ArrayList<>();
        @Override public boolean isLogin() { return false; }
        @Override public void startLogin(Context context) { }
        @Override public void startLogout(Context context) { }
        @Override public void registerObserver(LoginObserver observer) { observers.add(observer); }
        @Override public void unregisterObserver(LoginObserver observer) { observers.remove(observer); }
        @Override public void notifyLoginSuccess() { for (LoginObserver o : observers) o.onLoginSuccess(); }
        @Override public void notifyLoginFailure() { }
        @Override public void notifyLogout() { for (LoginObserver o : observers) o.onLogout(); }
        @Override public void notifyLoginCancel() { }
    }

    @Test
    public void linkFollowsLoginAndForeground() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, SignedOut.class, false);
        Application app = RuntimeEnvironment.getApplication();
        SyncManager sync = SyncManager.getInstance();
        assertTrue(sync instanceof MPaaSSyncManager);
        final List<String> events = new ArrayList<>();
        sync.addConnectionListener(new SyncConnectListener() {
            @Override public void onConnected() { events.add("up"); }
            @Override public void onDisconnected() { events.add("down"); }
        });
        sync.setup(app);
        sync.initialize(app);
        sync.observeLoginServer(app);
        sync.appToForeground();
        assertTrue(events.isEmpty());

        new SignedOut().notifyLoginSuccess();
        sync.appToBackground();
        new SignedOut().notifyLogout();
        assertEquals("[up, down]", events.toString());
    }
}
