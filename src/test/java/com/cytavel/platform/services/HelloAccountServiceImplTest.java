package com.cytavel.platform.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform login service as UserModuleRegistry registers it (singleton), behind the routes' LoginInterceptor. */
@RunWith(RobolectricTestRunner.class)
public class HelloAccountServiceImplTest {

    private Application app;
    private AccountService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.registerService(AccountService.class, "test", HelloAccountServiceImpl.class, true);
        service = Router.getService(AccountService.class);
        AccountManager.getInstance().getAccountDao().clearLoginState();
    }

    private Intent open(String path) {
        Router.openPath(app, path);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void walletRouteWaitsForLoginThenGoesOn() {
        assertFalse(service.isLogin());
        Intent login = open("/wallet");
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        AccountManager.getInstance().getAccountInfo().setToken("token-1");
        service.notifyLoginSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wallet = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("wallet", wallet.getStringExtra("bottomTab"));

        assertTrue(service.isLogin());
        assertEquals(PortalActivity.class.getName(), open("/home/wallet").getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheTokenAndTellsObservers() {
        AccountManager.getInstance().getAccountInfo().setToken("token-2");
        final int[] logouts = {0};
        AccountService.LoginObserver observer = new AccountService.LoginObserver() {
            @Override public void onLoginSuccess() { }
            @Override public void onLoginFailure() { }
            @Override public void onLogout() { logouts[0]++; }
            @Override public void onLoginCancel() { }
        };
        service.registerObserver(observer);
        service.startLogout(app);
        assertFalse(service.isLogin());
        assertEquals(1, logouts[0]);

        service.unregisterObserver(observer);
        service.notifyLogout();
        assertEquals(1, logouts[0]);
    }
}
