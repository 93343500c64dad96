/*
 * Account and security settings screen. Each row tap first passes a shared time check, then goes
 * to the presenter, which opens the matching page or runs a check. The delete-account row re-reads
 * a config-center switch on every tap. Depending on that switch it either asks the presenter to
 * check cancellation or routes straight to the rules page. Views and the presenter are set up in
 * getExtendValue, and the presenter sends the phone number back through setPhoneNumber.
 */
package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.setting.presenter.AccountSecurityContract;
import com.cytavel.userbundle.business.setting.presenter.AccountSecurityPresenter;
import com.mpaas.mriver.jsapi.R;

import java.util.Calendar;

public class AccountAndSecurityActivity extends BaseBackActivity implements AccountSecurityContract.AccountSecurityView {

    /**
     * Minimum gap in milliseconds that isRapidClick requires between two accepted taps.
     */
    public static final int CLICK_INTERVAL_MS = 500;

    @BindView(R2.id.cytavel_account_security_account_phone_txtview)
    TextView phoneTxtView;

    /**
     * Set in getExtendValue; every click handler calls it, so that setup must run before any tap
     * is handled.
     */
    AccountSecurityContract presenter;

    /**
     * Time of the last accepted tap, shared by all rows, so a tap on one row also blocks a
     * different row inside the interval; the zero start lets the first tap through.
     */
    private long lastClickTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAndSecurityActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转注销账号选择页
     */
    public static void openDeleteAccountSelect(Context context) {
        Router.openPath(context, "/user_list/delete_account_select");
    }

    /**
     * 跳转账号注销规则页
     */
    public static void openDeleteAccountRule(Context context) {
        Router.openPath(context, "/user_list/delete_account_rule");
    }

    /**
     * 账号注销开关，取自配置中心 Platform 分组
     */
    private Boolean deleteAccountSwitch;

    /**
     * Queries the Platform group and passes true as the default value for the cancellation switch.
     */
    private void loadDeleteAccountSwitch() {
        deleteAccountSwitch = ConfigCenterManager.getInstance().getGroup("Platform")
                .getValue("user_driver_cancellation_switch", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cytavel_user_activity_account_security;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Views and click handlers must be bound here, before any tap or setPhoneNumber can use
        // them.
        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);

        // Assigns the field and registers the same instance with the base class in one expression.
        setPresenter(presenter = new AccountSecurityPresenter(this, this));
    }

    @OnClick(R2.id.cytavel_account_security_check_safety_tips)
    public void checkSafetyTips() {
        // This check runs on top of the DebouncingOnClickListener the view binding attaches to
        // each row.
        if (isRapidClick()) {
            return;
        }
        presenter.openSecurityTips();
    }

    @OnClick(R2.id.cytavel_account_security_change_mobile)
    public void checkChangeMobile() {
        if (isRapidClick()) {
            return;
        }
        presenter.openChangeMobile();
    }

    @OnClick(R2.id.cytavel_account_security_delete_account)
    public void checkDeleteAccount() {
        if (isRapidClick()) {
            return;
        }
        // Reloaded on every tap rather than once at start, so the current config value decides the
        // route.
        loadDeleteAccountSwitch();
        // When the fetched Boolean is true the presenter checks cancellation first; any other
        // value opens the rules page directly.
        if (deleteAccountSwitch.equals(true)) {
            presenter.checkCancelAccount();
        } else {
            AccountAndSecurityActivity.openDeleteAccountRule(this);
        }
    }

    @OnClick(R2.id.cytavel_account_security_check_set_pay_word)
    public void checkSetPasswordClick() {
        if (isRapidClick()) {
            return;
        }
        presenter.openSetPassword();
    }

    @OnClick(R2.id.cytavel_account_security_autonym_info)
    public void autonymInfo() {
        if (isRapidClick()) {
            return;
        }
        presenter.onAutonymClick();
    }

    @OnClick(R2.id.cytavel_account_security_login_logs_btn)
    public void loginLogsTips() {
        if (isRapidClick()) {
            return;
        }
        presenter.openAccountLoginH5();
    }

    @OnClick(R2.id.cytavel_account_security_device_management_btn)
    public void deviceManagementTips() {
        if (isRapidClick()) {
            return;
        }
        presenter.openDeviceManagement();
    }

    @OnClick(R2.id.cytavel_account_security_auth_management_btn)
    public void authManagementTips() {
        if (isRapidClick()) {
            return;
        }
        presenter.openAuthList();
    }

    @OnClick(R2.id.cytavel_account_security_bind_management_btn)
    public void bindManagementTips() {
        if (isRapidClick()) {
            return;
        }
        presenter.openBindList();
    }

    @Override
    public void setPhoneNumber(String phone) {
        phoneTxtView.setText(phone);
    }

    //点击防抖
    private boolean isRapidClick() {

        long cur = Calendar.getInstance().getTimeInMillis();
        // With lastClickTime 1000, a tap at 1400 gives 400, which is not over 500, so it is
        // rejected; a tap at 1501 gives 501 and is accepted. A gap of exactly 500 is still
        // rejected because the test is strictly greater.
        if (cur - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = cur;
            return false;
        } else {
            // A rejected tap leaves lastClickTime unchanged, so the window counts from the last
            // accepted tap, not the last attempt.
            return true;
        }

    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }
}
