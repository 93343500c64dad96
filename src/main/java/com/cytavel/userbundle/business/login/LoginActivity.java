/*
 * Login screen that hosts its steps as fragments in R.id.container and hands the login logic to a
 * LoginPresenterImpl. On setup, getExtendValue reads the caller's quick-login and login-type
 * extras, settles the quick-login flag, writes it back into the intent and only then lets the
 * presenter read that intent. Strategy changes, Alipay and WeChat checks and back presses are
 * forwarded to the presenter, which calls back through the LoginView methods. The presenter lives
 * from getExtendValue until onDestroy clears it.
 */
package com.cytavel.userbundle.business.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.component.logger.Logger;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;
import com.cytavel.userbundle.business.login.activitystack.ActivityStack;
import com.cytavel.userbundle.business.login.contract.LoginStrategyListener;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.business.login.presenter.LoginPresenter;
import com.cytavel.userbundle.business.login.presenter.LoginPresenterImpl;
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker;
import com.cytavel.userbundle.utils.UserLoginUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements LoginStrategyListener, LoginPresenter.LoginView {

    /**
     * 是否因为登录态失效
     */
    public static final String EXTRA_FROM_TOKEN_INVALID = "isFromTokenInValid";

    /**
     * Built in getExtendValue and set to null in onDestroy; of the methods that use it, only
     * onStrategyChanged checks it for null.
     */
    private LoginPresenter presenter;
    /**
     * Quick login ends up on only if the intent allows it (a missing extra counts as yes) and
     * QuickLoginChecker reports it available.
     */
    private boolean          isOpenQuickLogin = true;
    /**
     * Stays empty unless the intent carries a non-empty loginType; getLoginType returns it as is.
     */
    private String           loginType = "";

    public static void startLogin(Context context) {
        startLogin(context, false);
    }

    public static void startLogin(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_FROM_TOKEN_INVALID, isFromTokenInValid);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK removes whatever activities the task already held, so the login
     * screen starts as the root of a fresh task.
     */
    public static void startLoginClearTop(Context context, boolean isFromTokenInValid) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_FROM_TOKEN_INVALID, isFromTokenInValid);
        context.startActivity(intent);
    }

    /**
     * Can only turn quick login off, since getExtendValue calls it only while the flag is true.
     */
    private void initQuickLogin() {
        isOpenQuickLogin = QuickLoginChecker.isAvailable(this);
    }

    @Override
    public Fragment switchFragment(Class<? extends Fragment> fragmentClass) {
        return FragmentLauncher
                .showFragment(this, getSupportFragmentManager(), R.id.container, fragmentClass, false);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        UserLoginUtils.initTransparentBar(this, "login");
        Intent intent = getIntent();
        isOpenQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", true);
        String loginType = intent.getStringExtra("loginType");
        if (!TextUtils.isEmpty(loginType)) {
            this.loginType = loginType;
        }
        presenter = new LoginPresenterImpl(this, this);
        setPresenter((BasePresenter) presenter);
        if (isOpenQuickLogin) {
            initQuickLogin();
        }
        // Must run after the availability check and before initFromIntent, so the presenter reads
        // the same resolved flag as this activity; for example an extra of true with the checker
        // saying no reaches the presenter as false.
        intent.putExtra("isOpenQuickLogin", isOpenQuickLogin);
        presenter.initFromIntent(intent);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void onStrategyChanged(LoginStrategy newLoginStrategy) {
        // The presenter is null before getExtendValue and after onDestroy; a strategy change
        // arriving in either window is logged and dropped.
        if (presenter == null) {
            Logger.e("LoginActivity onChangeLogin is crash");
            return;
        }

        presenter.changeLoginStrategy(newLoginStrategy);
    }

    /**
     * A login page that resumes, asks for a captcha or starts over drops the loading shown for
     * the previous step.
     */
    @Override
    public void reset() {
        hideLoading();
    }

    public void checkAlipayAuth(boolean easyLogin) {
        presenter.checkAlipayAuth(easyLogin);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_fragment;
    }

    public void checkWeChatAuth(boolean easyLogin) {
        presenter.checkWeChatAuth(easyLogin);
    }

    @Override
    public String getLoginType() {
        return this.loginType;
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Each finish also removes AutonymActivity's entry, keyed by its simple class name, from
     * AutonymActivityManager.
     */
    @Override
    public void finish() {
        super.finish();
        AutonymActivityManager.getInstance().removeActivity(AutonymActivity.class.getSimpleName());
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.cancelLogin();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy. Calls that don't check for null, such as
        // checkAlipayAuth, would throw after this.
        presenter = null;
        // Uses the same login tag passed to initTransparentBar in getExtendValue.
        UserLoginUtils.destroyStatusBar(this, "login");
        super.onDestroy();
    }
}
