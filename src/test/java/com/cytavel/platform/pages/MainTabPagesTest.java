package com.cytavel.platform.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.hello.skrecharge.business.home.SKHomeV2Fragment;
import com.hello.skrecharge.business.mine.SKMineV2Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main page's tab routes of UriAnnotationRegistry2: each brings the portal up on its "bottomTab". */
@RunWith(RobolectricTestRunner.class)
public class MainTabPagesTest {

    /** UserModuleRegistry's key for the account service: the fake takes its place, then gives it back. */
    private static final String ACCOUNT_KEY = "com.cytavel.platform.services.HelloAccountServiceImpl";

    @After
    public void restoreAccountService() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, HelloAccountServiceImpl.class, true);
    }

    /** Stands in for the registered account service: the signed-in state, and it records login starts. */
    public static class Account implements AccountService {
        public static boolean loggedIn;
        static int loginStarts;

        @Override public boolean isLogin() { return loggedIn; }
        @Override public void startLogin(Context context) { loginStarts++; }
        @Override public void startLogout(Context context) { }
        @Override public void registerObserver(LoginObserver observer) { }
        @Override public void unregisterObserver(LoginObserver observer) { }
        @Override public void notifyLoginSuccess() { }
        @Override public void notifyLoginFailure() { }
        @Override public void notifyLogout() { }
        @Override public void notifyLoginCancel() { }
    }

    private static Intent open(String path) {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, path);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tabRoutesBringThePortalUpOnTheirTab() {
        String[][] routes = {{"/home/travel", "travel"}, {"/home/me", "me"}, {"/mine", "me"}};
        for (String[] route : routes) {
            Intent intent = open(route[0]);
            assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(route[1], intent.getStringExtra("bottomTab"));
            int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            assertEquals(flags, intent.getFlags() & flags);
        }
    }

    /** The portal's tab host matches "me" to the mine tab (label skMine, type ME) and shows it. */
    @Test
    public void meRouteSwitchesTheRunningPortalToTheMineTab() {
        ActivityController<PortalActivity> controller = Robolectric.buildActivity(PortalActivity.class).setup();
        PortalActivity portal = controller.get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(portal);
            registrar.registerPageTab(portal);
        }
        portal.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = portal.getSupportFragmentManager().findFragmentByTag(SKHomeV2Fragment.class.getName());
        assertTrue(home.isVisible());

        controller.newIntent(open("/home/me"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = portal.getSupportFragmentManager().findFragmentByTag(SKMineV2Fragment.class.getName());
        assertTrue(mine.isVisible());
        assertFalse(home.isVisible());
    }

    @Test
    public void walletRouteAsksForLoginFirst() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, Account.class, false);
        Account.loggedIn = false;
        Account.loginStarts = 0;
        assertNull(open("/wallet"));
        assertEquals(1, Account.loginStarts);

        Account.loggedIn = true;
        Intent intent = open("/wallet");
        assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wallet", intent.getStringExtra("bottomTab"));
        assertEquals(1, Account.loginStarts);
    }
}
