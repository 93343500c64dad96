package com.cytavel.router;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.cytavel.gateway.result.LoginSchemeHandler;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.sankuai.waimai.router.core.UriCallback;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login interceptor lets a route on once the user is logged in and ends it when login is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LoginSchemeHandlerTest {

    /** UserModuleRegistry's key for the account service: the fake takes its place, then gives it back. */
    private static final String ACCOUNT_KEY = "com.cytavel.platform.services.HelloAccountServiceImpl";

    @After
    public void restoreAccountService() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, HelloAccountServiceImpl.class, true);
    }

    static final List<String> EVENTS = new ArrayList<>();

    public static class LoggedOutAccount implements AccountService {
        static final List<LoginObserver> OBSERVERS = new ArrayList<>();
        @Override public boolean isLogin() { return false; }
        @Override public void startLogin(Context context) { EVENTS.add("login"); }
        @Override public void startLogout(Context context) { }
        @Override public void registerObserver(LoginObserver observer) { OBSERVERS.add(observer); }
        @Override public void unregisterObserver(LoginObserver observer) { OBSERVERS.remove(observer); }
        @Override public void notifyLoginSuccess() { new ArrayList<>(OBSERVERS).forEach(LoginObserver::onLoginSuccess); }
        @Override public void notifyLoginFailure() { }
        @Override public void notifyLoginCancel() { new ArrayList<>(OBSERVERS).forEach(LoginObserver::onLoginCancel); }
        @Override public void notifyLogout() { }
    }

    private final UriCallback callback = new UriCallback() {
        @Override public void onNext() { EVENTS.add("next"); }
        @Override public void onComplete(int resultCode) { EVENTS.add("complete " + resultCode); }
    };

    @Test
    public void loginSuccessGoesOnAndCancelEndsWithItsCode() {
        Router.registerService(AccountService.class, ACCOUNT_KEY, LoggedOutAccount.class, true);
        AccountService account = Router.getService(AccountService.class);
        RouterRequest request = new RouterRequest(RuntimeEnvironment.getApplication(), Uri.parse("hellosk://wallet"));

        new LoginSchemeHandler().intercept(request, callback);
        account.notifyLoginSuccess();
        account.notifyLoginSuccess();
        new LoginSchemeHandler().intercept(request, callback);
        account.notifyLoginCancel();

        assertEquals(List.of("login", "next", "login", "complete -100"), EVENTS);
    }
}
