package com.cytavel.support.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.router.Router;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes opened through the app's router: the root reuses the stack top, LoginInterceptor waits for login. */
@RunWith(RobolectricTestRunner.class)
public class RouterInterceptorsTest {

    /** UserModuleRegistry's key for the account service: the fake takes its place, then gives it back. */
    private static final String ACCOUNT_KEY = "com.cytavel.platform.services.HelloAccountServiceImpl";

    @After
    public void restoreAccountService() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, HelloAccountServiceImpl.class, true);
    }

    public static class FakeAccount implements AccountService {
        static boolean loggedIn;
        static int loginStarts;
        static final List<LoginObserver> observers = new ArrayList<>();

        @Override public boolean isLogin() { return loggedIn; }
        @Override public void startLogin(Context context) { loginStarts++; }
        @Override public void startLogout(Context context) { }
        @Override public void registerObserver(LoginObserver observer) { observers.add(observer); }
        @Override public void unregisterObserver(LoginObserver observer) { observers.remove(observer); }
        @Override public void notifyLoginSuccess() {
            for (LoginObserver o : new ArrayList<>(observers)) o.onLoginSuccess();
        }
        @Override public void notifyLoginFailure() { }
        @Override public void notifyLogout() { }
        @Override public void notifyLoginCancel() { }
    }

    private Intent open(String path) {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, path);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void routedActivityReusesStackTopAndLoginGateWaits() {
        DefaultRootUriHandler root = (DefaultRootUriHandler) com.sankuai.waimai.router.Router.getRootHandler();
        String portal = "com.cytavel.atlas.business.portal.PortalActivity";
        root.getUriAnnotationHandler().register("", "", "/test/open", portal, false);
        root.getUriAnnotationHandler().register("", "", "/test/wallet", portal, false, new LoginInterceptor());

        Intent plain = open("/test/open");
        int reuse = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(reuse, plain.getFlags() & reuse);

        Router.registerService(AccountService.class, ACCOUNT_KEY, FakeAccount.class, false);
        FakeAccount.loggedIn = false;
        assertNull(open("/test/wallet"));
        assertEquals(1, FakeAccount.loginStarts);
        new FakeAccount().notifyLoginSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        Intent afterLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(portal, afterLogin.getComponent().getClassName());
        assertTrue(FakeAccount.observers.isEmpty());
    }
}
