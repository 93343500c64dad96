/*
 * Drives the account and security settings screen. Each open* method starts a native activity, a
 * Flutter page or a web page for one setting. onResume reloads the user's profile into mineInfo.
 * That cached profile is the shared state: loadUserInfo fills it and shows the masked phone
 * number, and handleAutonymClick reads its account and certification status to choose a real-name
 * verification screen. Most reply callbacks check isDestroy before touching the view, and they
 * hide the loading indicator shown before the request.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.UUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingService;
import com.cytavel.userbundle.business.setting.api.UserInfoAction;
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 账号安全PresenterImpl
 */

public class AccountAndSecurityPresenterImpl extends AbstractPresenter
        implements AccountAndSecurityPresenter {
    private View view;
    /**
     * Null until the first successful profile load, and kept as is when a later load fails or
     * returns null. handleAutonymClick only shows an error message while it is null.
     */
    private MineInfo mineInfo;

    public AccountAndSecurityPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Called from onResume, so the profile and phone number are fetched again each time the screen
     * comes back to the front.
     */
    private void loadUserInfo() {
        view.showLoading();
        UserNetClient.INSTANCE.createService(SettingService.class).getUserInfo(new UserInfoAction())
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<MineInfo>(this) {

                    @Override
                    public void onApiSuccess(MineInfo data) {
                        super.onApiSuccess(data);
                        // Once the presenter is destroyed the reply is dropped, and neither the
                        // view nor mineInfo is touched.
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A null body leaves the previous mineInfo and the phone number already on
                        // screen unchanged.
                        if (data != null) {
                            mineInfo = data;
                            // An empty phone number leaves the phone field as it was, instead of
                            // showing a masked empty value.
                            if (!TextUtils.isEmpty(data.mobilePhone)) {
                                view.showMobilePhone(UUtils.maskPhone(data.mobilePhone));
                            }
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        // Only the loading indicator is cleared here; the superclass call has
                        // already handled the login failure.
                        view.hideLoading();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * Precondition: mineInfo is non-null, which handleAutonymClick checks first. Status 1 is never
     * usable. Statuses -4 to -1, 2 and 3 are usable only when certStatus is 1. Any other status,
     * such as 0, is usable whatever the certification is. For example, status 2 with cert 0 gives
     * false, and status 5 with cert 0 gives true.
     */
    private boolean isAccountUsable() {
        boolean ret = false;
        int status = mineInfo.getAccountStatus();
        switch (status) {
            case 1:
                ret = false;
                break;
            case -2:
            case -1:
            case -3:
            case -4:
            case 2:
            case 3:
                int certStatus = mineInfo.getCertStatus();
                switch (certStatus) {
                    case 1:
                        ret = true;
                        break;
                    default:
                        ret = false;
                        break;
                }
                break;
            default:
                ret = true;
                break;
        }
        return ret;
    }

    private String buildAccountLoginUrl() {
        String env = EnvironmentManger.getInstance().getEnv();
        // On "pro" no environment segment is added. Any other env, for example "uat", inserts
        // "uat/" before "latest".
        return "https://m.rideapp.example/AppUserH5/" + (!"pro".equals(env) ? (env + "/") : "") + "latest/index.html#/account-login";
    }

    private String buildDeviceManagementUrl() {
        String env = EnvironmentManger.getInstance().getEnv();
        // Built by the same environment rule as the account login URL; only the page fragment
        // differs.
        return "https://m.rideapp.example/AppUserH5/" + (!"pro".equals(env) ? (env + "/") : "") + "latest/index.html#/device-management";
    }

    @Override
    public void openChangeMobile() {
        ChangeMobileActivity.start(context);
    }

    @Override
    public void openDeleteAccountRule() {
        // The click is tracked before the activity starts, so it is recorded even if the screen is
        // left at once.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "cancel_account");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        Intent intent = new Intent(context, DeleteAccountRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openSecurityTips() {
        WebStarter.with(context)
                .url("https://m.rideapp.example/AppRcpDriverH5/latest/index.html#/SecurityTips")
                .start();
    }

    @Override
    public void openSetPassword() {
        SelectSetPassWordTypeActivity.start(context, null);
    }

    @Override
    public void checkDeleteAccount() {
        view.showLoading();
        // This request goes through createAccountService, not createService like the other
        // requests here.
        UserNetClient.INSTANCE.createAccountService(DeleteAccountService.class).checkDeleteAccount(new DeleteAccountSelectAction())
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);
                        if (isDestroy()) return;
                        view.hideLoading();
                        // A true result leads to the passed path and anything else to the failed
                        // path, both handled by static helpers on the activity.
                        if (data.getResult()) {
                            AccountAndSecurityActivity.showIdentityCheckPassed(context);
                        } else {
                            AccountAndSecurityActivity.showIdentityCheckFailed(context);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        if (isDestroy()) return;
                        view.hideLoading();
                        // After hiding the spinner, the code and message are handed to the
                        // inherited onFailed handling.
                        onFailed(errorCode, message);
                    }
                });
    }

    @Override
    public void openAuthList() {
        FlutterActivityOpenHelper.INSTANCE.open(context, FlutterHostActivity.class, "/userPlatform/user_auth_list", null);
    }

    @Override
    public void openBindList() {
        FlutterActivityOpenHelper.INSTANCE.open(context, FlutterHostActivity.class, "/userPlatform/user_bind_list", null);
    }

    @Override
    public void openAccountLogin() {
        WebStarter.with(context)
                .url(buildAccountLoginUrl())
                .start();
    }

    @Override
    public void openDeviceManagement() {
        WebStarter.with(context)
                .url(buildDeviceManagementUrl())
                .start();
    }

    @Override
    public void handleAutonymClick() {
        // mineInfo is null until loadUserInfo succeeds, so a tap before then, or after a failed
        // load, only shows a message.
        if (mineInfo == null) {
            //个人信息为空时提示获取失败
            view.showMessage("获取个人信息失败");
            return;
        }
        int status = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();
        // Verified users go to the status page. For example, status 0 with cert 1 makes
        // isAccountUsable true, and status 3 with cert 1 also passes.
        if (isAccountUsable() && certStatus == 1) {
            AutonymStatusActivity.start(context, null);
            return;
        }

        // Reached only when the first check failed. If none of these hold, for example status -1
        // with cert 2, the tap does nothing.
        if (status == 1
                || status == 2
                || status == 3 || certStatus == 0) {
            if (status == 2) {
                // Status 2 opens the result screen with fixed arguments and no request.
                AutonymResultActivity.start(context, 1,
                        1,
                        false, false, null, null);
            } else if (status == 3) {
                // Status 3 first fetches the verification result so the failure cause can be shown
                // on the result screen.
                UserNetClient.INSTANCE.createService(SetInfoService.class).checkAutonymResultRequest(new AutonymResultAction())
                        .c(Schedulers.b())
                        .a(AndroidSchedulers.mainThread())
                        .a(autoDispose())
                        .a(new ApiObserver<AutonymResult>(this) {
                            @Override
                            public void onApiSuccess(AutonymResult data) {
                                super.onApiSuccess(data);
                                // A null cause becomes an empty string, so the formatted error
                                // text still builds.
                                String reasonTip = data.getCause() != null ? data.getCause() : "";
                                // mineInfo.certStatus is read when the reply arrives, not when the
                                // user tapped.
                                AutonymResultActivity.start(context, 3, mineInfo.certStatus, false, true, context.getString(R.string.user_autonym_result_fail), getString(R.string.user_autonym_error_cause, reasonTip));
                            }
                        });
            } else {
                // Reached for status 1, or for cert 0 with a status other than 2 or 3.
                HelloRouter.build(context, "/user/autonymfast").start();
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume triggers a fresh load, so changes made on child screens, such as a new phone
        // number, show up on return.
        loadUserInfo();
    }
}
