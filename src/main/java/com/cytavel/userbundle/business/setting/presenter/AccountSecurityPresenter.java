/*
 * Drives the account-and-security screen: on every resume it fetches the user's profile, caches it
 * in mineInfo and shows the masked phone number, and the other entry points open native, Flutter,
 * router or H5 screens. The real-name entry point relies on that cached profile, so it only acts
 * after at least one successful load. Cancelling an account asks the server first and opens one of
 * two delete-account screens depending on the answer. Loading indicators are shown before each
 * request and hidden on each outcome, unless the presenter is already destroyed.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.cytavel.flutter.platform.android.flutterboost.FlutterNavigator;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.PhoneUtil;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingApi;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountSecurityPresenter extends BasePresenter2 implements AccountSecurityContract {
    private AccountSecurityContract.AccountSecurityView view;
    /**
     * Profile from the latest successful load; it stays null until the first one, and
     * onAutonymClick shows a message instead of navigating while it is null.
     */
    private MineInfo mineInfo;

    public AccountSecurityPresenter(Context activity, AccountSecurityContract.AccountSecurityView view) {
        super(activity, view);
        this.view = view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume means phone number and real-name status reflect changes made
        // on screens opened from here.
        loadMineInfo();
    }

    private void loadMineInfo() {
        // Each outcome below (success, API failure, invalid login) hides this indicator, but only
        // while the presenter is not destroyed.
        view.showLoading();
        ServiceLocator.serviceFactory.getService(SettingApi.class)
                .getUserInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo data) {
                        handleMineInfo(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);

                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }

                    void handleMineInfo(MineInfo data) {
                        // Base success handling runs first; the destroy check then keeps the code
                        // from touching a view that is gone.
                        super.onApiSuccess(data);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        if (data != null) {
                            mineInfo = data;
                            // An empty phone leaves the previously shown number as it was; a
                            // non-empty one is masked before display.
                            if (!TextUtils.isEmpty(data.getMobilePhone())) {
                                view.setPhoneNumber(PhoneUtil.maskPhone(data.getMobilePhone()));
                            }
                        }
                    }
                });
    }

    /**
     * Account status 1 never counts; the listed statuses count only with cert status 1; any other status counts.
     */
    private boolean isAutonymPassed() {
        // Worked cases: status 2 with cert status 1 gives true, status 2 with cert status 0 gives
        // false, and status 5 gives true whatever the cert status. The caller must make sure
        // mineInfo is non-null.
        int status = mineInfo.getAccountStatus();
        if (status == 1) return false;
        if (status == -2 || status == -1 || status == -3 || status == -4 || status == 2 || status == 3) {
            return mineInfo.getCertStatus() == 1;
        }
        return true;
    }

    @Override
    public void openChangeMobile() {
        ChangeMobileActivity.start(context);
    }

    @Override
    public void openCancelAccount() {
        // The click is tracked first; this entry then opens the rule screen directly, without the
        // server check done in checkCancelAccount.
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "cancel_account");
        UbtTracker.getInstance().track(event);

        Intent intent = new Intent(context, DeleteAccountRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openSecurityTips() {
        String url = "https://m.app.example/AppRcpDriverH5/latest/index.html#/SecurityTips";
        UrlRouter.with(context).url(url).start();
    }

    /**
     * 账号登录 H5 地址
     */
    private String buildAccountLoginUrl() {
        String env = GatewayRouter.getInstance().getEnvironment();
        final String H5_PREFIX = "https://m.app.example/AppUserH5/";
        // With env "pro" no environment segment is added; with env "uat" the URL becomes prefix +
        // "uat/latest/..." plus the route. buildDeviceManagementUrl applies the same rule and
        // differs only in the route after '#'.
        return H5_PREFIX + ("pro".equals(env) ? "" : ( env + "/")) + "latest/index.html#/account-login";
    }

    private String buildDeviceManagementUrl() {
        String env = GatewayRouter.getInstance().getEnvironment();
        final String H5_PREFIX = "https://m.app.example/AppUserH5/";
        return H5_PREFIX + ("pro".equals(env) ? "" : ( env + "/")) + "latest/index.html#/device-management";
    }

    @Override
    public void openSetPassword() {
        SetUserSecurityPSWActivity.start(context, null);
    }

    @Override
    public void checkCancelAccount() {
        // The server decides which delete-account screen opens. On failure the indicator is hidden
        // and the code and message go to onFailed.
        view.showLoading();
        ServiceLocator.serviceFactory
                .getService(DeleteAccountApi.class)
                .selectCheck(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        handleCheckResult(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);

                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        onFailed(errorCode, message);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                    }

                    void handleCheckResult(UserAccountIdentityCheck data) {
                        super.onApiSuccess(data);

                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();

                        // A true result opens the selection screen; false opens the rule screen.
                        if (data.getResult()) {
                            AccountAndSecurityActivity.openDeleteAccountSelect(context);
                        } else {
                            AccountAndSecurityActivity.openDeleteAccountRule(context);
                        }

                    }
                });
    }

    @Override
    public void openAuthList() {
        // 授权列表
        FlutterNavigator.Companion.open(context, FlutterHostActivity.class, "/userPlatform/user_auth_list", null);
    }

    @Override
    public void openBindList() {
        // 账号绑定列表
        FlutterNavigator.Companion.open(context, FlutterHostActivity.class, "/userPlatform/user_bind_list", null);
    }

    @Override
    public void openAccountLoginH5() {
        UrlRouter.with(context).url(this.buildAccountLoginUrl()).start();
    }

    @Override
    public void openDeviceManagement() {
        UrlRouter.with(context).url(this.buildDeviceManagementUrl()).start();
    }

    @Override
    public void onAutonymClick() {
        // Without a loaded profile no status can be judged.
        if (mineInfo == null) {
            view.showMessage("获取个人信息失败");
            return;
        }
        int status = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();
        // Traced cases: status 5 with cert 1 opens the status page. Status 5 with cert 0 fails the
        // first test and matches certStatus == 0, so it goes to the fast real-name route. Status 2
        // with cert 1 opens the status page, while status 2 with cert 0 opens the result page.
        // Status -1 with cert 2 matches neither branch and opens nothing.
        if (isAutonymPassed() && certStatus == 1) {
            // 已实名认证的情况，跳转到实名认证状态页面
            AutonymStatusActivity.start(context, null);
        } else if (status == 1 || status == 2 ||
                status == 3 || certStatus == 0) {
            if (status == 2) {
                AutonymResultActivity.start(context, 1, 1, false, false, null, null);

            } else if (status == 3) {
                // Status 3 needs the failure cause from the server before the result page can show
                // it; this request runs on the io scheduler and its result is delivered on the
                // main thread.
                ServiceLocator.serviceFactory.getService(SetInfoService.class)
                        .checkAutonymResultRequest(new AutonymResultAction())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDispose())
                        .subscribe(new ApiResultObserver<AutonymResult>(this) {
                            @Override
                            public void onApiSuccess(AutonymResult data) {
                                handleAutonymResult(data);
                            }

                            void handleAutonymResult(AutonymResult data) {
                                super.onApiSuccess(data);
                                // A null cause becomes an empty string, so the formatted reason
                                // text never receives null.
                                String cause = "";
                                if (data.getCause() != null) {
                                    cause = data.getCause();
                                }
                                AutonymResultActivity.start(context, 3, mineInfo.getCertStatus(), false, true,
                                        context.getString(R.string.autonym_failed_tip), getString(R.string.autonym_failed_reason, cause));
                            }
                        });
            } else {
                // Reached for status 1, or for cert status 0 with a status other than 2 or 3.
                Router.createPathRequest(context, "/user/autonymfast").start();
            }
        }
    }
}
