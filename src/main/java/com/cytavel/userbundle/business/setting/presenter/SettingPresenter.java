/*
 * Backs the settings screen: each action records a click event, then opens a web page or route,
 * changes a stored flag, clears caches, checks for an update, logs out or switches accounts. The
 * presenter is also the listener for ClearCachePresenter and LogoutPresenter, so their completion
 * comes back through onCacheCleared and onLogoutFinish. The view is set to null in onDestroy, and
 * callbacks that may arrive later check it first. Web addresses for feedback and custom push gain
 * an environment segment only for the fat, uat and pre environments.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.advertbundle.AdRouter;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.business.presenter.common.ClearCacheContract;
import com.cytavel.bundlelibrary.business.presenter.common.ClearCachePresenter;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.router.Router;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.switchaccount.SwitchAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.MineInfoService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.order.OrderAmountUtil;
import com.cytavel.userbundle.business.setting.SettingApi;
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateCallback;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.versionupdate.entity.UpdateError;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SettingPresenter extends BasePresenter2 implements ClearCacheContract.ClearCacheListener, LogoutContract.LogoutListener, com.cytavel.userbundle.business.setting.presenter.SettingContract {

    /**
     * Set to null in onDestroy; later callbacks check for null before using it.
     */
    private SettingContract.SettingView view;

    public SettingPresenter(Context cxt, SettingContract.SettingView view) {
        super(cxt, view);
        this.view = view;
    }

    private void showCacheSize() {
        String version = AppInfoUtil.getVersionName(context);

        // Builds the version label. For example, version "2.3.0" with env tag "uat" shows
        // "2.3.0-uat". A missing config, an empty tag or "pro" leaves the plain version name.
        if (UserRequestConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(UserRequestConfig.getInstance().getConfig().getEnvTag())
                && !"pro".equals(UserRequestConfig.getInstance().getConfig().getEnvTag())) {
            version = version + "-" + UserRequestConfig.getInstance().getConfig().getEnvTag();
        }
        if (view != null) {
            view.setAppVersion(version);
        }
    }

    @Override
    public void onCacheCleared() {
        // Runs when ClearCachePresenter reports completion; it returns quietly if the screen was
        // destroyed in the meantime.
        if (view == null) return;
        view.showMessage(getString(R.string.config_message_failure_tips));
    }

    @Override
    public void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> models) {
        // Sends the models with two fixed strings; the reply gets only the base observer handling
        // and nothing is shown.
        ReportMessageSettingAction action = new ReportMessageSettingAction(
                "TOAST", "cytavel", models);
        ServiceLocator.serviceFactory
                .getService(SettingApi.class)
                .reportMessageSetting(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<String>() {

                    @Override
                    public void onApiSuccess(String data) {
                        handleReportResult(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                    }

                    void handleReportResult(String data) {
                        super.onApiSuccess(data);
                    }
                });
    }

    @Override
    public void setVoicePrompt(boolean isOpen) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "voice_promt");
        UbtTracker.getInstance().track(event);

        // Only the stored flag changes here; code that reads "isOpenVoiceNotice" decides what it
        // means.
        SharedPrefsHelper.getInstance(context).putBoolean("isOpenVoiceNotice", isOpen);
    }

    @Override
    public void refreshLoginState() {
        if (view != null) {
            // The bottom button is shown only when logged in; the version label is refreshed in
            // the same pass.
            view.setBottomButtonVisible(isLogin());
        }
        showCacheSize();
    }

    @Override
    public void clearCache() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "clear_cache");
        UbtTracker.getInstance().track(event);

        // Several stores are reset before the shared cache clear: the score flag goes to false,
        // the ad cache is cleared through the application context, and the moments cache space
        // gets a null strategy.
        SharedPrefsHelper.getInstance(context).putBoolean("user_app_score", false);
        AdRouter.clearAdCache((Application) context.getApplicationContext());
        HelloCache.INSTANCE.observeStrategy(HelloCacheDataSpace.HelloCacheDataSpaceMoments,
                null);

        // This presenter is passed as the listener, so completion arrives in onCacheCleared.
        new ClearCachePresenter(context, this).clear();
    }

    @Override
    public void openContactUs() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "contact_us");
        UbtTracker.getInstance().track(event);

        UrlRouter.with(context).setTitle(getString(R.string.contact_us)).url(UrlBuilder.buildUrl("info/contact")).start();
    }

    @Override
    public void openAboutUs() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "about_us");
        UbtTracker.getInstance().track(event);

        UrlRouter.with(context).setTitle(getString(R.string.about_us)).url(UrlBuilder.buildUrl("info/about")).start();
    }

    @Override
    public void openSuggestion() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "my_suggestion");
        UbtTracker.getInstance().track(event);

        openFeedback();
    }

    private void openFeedback() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://m.app.example/AppMySuggestionH5");

        // For env "uat" the address becomes base + "/uat" + "/latest/..."; any other name, or
        // null, adds no segment.
        String envTag = UserRequestConfig.getInstance().getConfig().getEnvInfo().getEnvName();
        if (envTag != null && (envTag.equals("fat") || envTag.equals("uat") || envTag.equals("pre"))) {
            urlBuilder.append("/").append(envTag);
        }

        urlBuilder.append("/latest/pr_index_home.html#/home");

        String url = urlBuilder.toString();

        if (!TextUtils.isEmpty(url)) {
            Log.e("devlog", "setting feedbackUrl: " + url);

            UrlRouter.with(context).url(url).start();
        }
    }

    @Override
    public void checkVersionUpdate() {
        if (view != null) {
            view.showLoading(getString(R.string.checking_new_version));
        }
        VersionUpdateActivity.startCheckWithCallback(context, true, new VersionUpdateCallback() {
            @Override
            public boolean shouldIntercept(int minApi) {
                // For example, a device on API 28 with minApi 29 gives true: the update is
                // intercepted and the not-supported message shown. The result is returned even
                // when the view is already gone.
                boolean sdkError = Build.VERSION.SDK_INT < minApi;
                if (SettingPresenter.this.view != null) {
                    SettingPresenter.this.view.hideLoading();
                    if (sdkError) SettingPresenter.this.view.showMessage(getString(R.string.sdk_not_support));
                }
                return sdkError;
            }

            @Override
            public void onUpdateFailure(UpdateError e) {
                // The indicator is hidden and the failure detail is toasted; each step is skipped
                // when its target is null.
                if (SettingPresenter.this.view != null) {
                    SettingPresenter.this.view.hideLoading();
                }
                if (SettingPresenter.this.context != null) {
                    HMUIToast.toast(SettingPresenter.this.context, e.getDetailMsg());
                }
            }
        });
    }

    @Override
    public void openLicense() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "license");
        UbtTracker.getInstance().track(event);

        UrlRouter.with(context).url(UrlBuilder.buildUrl("layer?showBtn=false")).start();
    }

    @Override
    public void logout() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "logout");
        // The click event carries the client id so the logout can be tied to this install.
        event.putBusinessInfo("clientid", ClientIdStore.getClientId(context));
        UbtTracker.getInstance().track(event);

        // The server logout is fire-and-forget: the empty observer ignores its outcome, and the
        // local logout below does not wait for it.
        ServiceLocator.serviceFactory.getService(SettingApi.class)
                .logout(new UserLogoutAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<String>() {
                });
        // The stored account is removed with login info read before LogoutPresenter.logout runs.
        AccountStore.INSTANCE.removeAccount(context, readLoginInfo());
        new LogoutPresenter(context, this).logout();
    }

    @Override
    public void openCommonAddress() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "common_address");
        UbtTracker.getInstance().track(event);

        HashMap param = new HashMap<>();
        // The portal route receives the target page path plus these two values: entrance source 1
        // and scene type 0.
        param.put("entranceSource", 1);
        param.put("sceneType", 0);
        Router.createPathRequest(context, "/poi_bundle/poi_router_portal")
                .putExtra("poi_router_portal_extra", "/poi_search/common_address_page")
                .putExtra("poi_router_portal_param_extra", param)
                .start();
    }

    @Override
    public void openCustomPush() {
        String url = "https://m.app.example/AppPlatformH5";
        String envTag = UserRequestConfig.getInstance().getConfig().getEnvInfo().getEnvName();
        // Same environment rule as openFeedback: "pre" gives base + "/pre/latest/..." and other
        // names give base + "/latest/...".
        if (envTag != null && (envTag.equals("fat") || envTag.equals("uat") || envTag.equals("pre"))) {
            url += "/" + envTag + "/latest/pr_index_custom-push.html#/custom-push";
        } else {
            url += "/" + "latest/pr_index_custom-push.html#/custom-push";
        }
        UrlRouter.with(context).setTitle(getString(R.string.setting_custom_push)).url(url).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, all view calls in this class are skipped through their null checks.
        view = null;
    }

    @Override
    public void onLogoutFinish() {
        // LogoutPresenter calls this when it finishes. It clears the unpaid-order cache and the
        // unread count, opens the "me" page, and broadcasts the logout action locally so other
        // components can react.
        OrderAmountUtil.clearUnpaidCache();
        UnreadMessageManager.resetUnreadCount();

        Router.openPath(context, "/home/me");

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.logout.action"));
    }

    @Override
    public void switchAccount() {
        // Without a view or context the loading state and navigation below could not run, so
        // nothing is tracked either.
        if (view == null || context == null) {
            return;
        }

        reportSwitchAccountClick();

        view.showLoading();
        final LoginInfo loginInfo = readLoginInfo();
        // With no readable login info there is nothing to store, so the switch screen opens at
        // once.
        if (loginInfo == null) {
            view.hideLoading();
            SwitchAccountActivity.start(context);
            return;
        }
        ServiceLocator.serviceFactory
                .getService(MineInfoService.class)
                .getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo data) {
                        handleMineInfo(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        if (view != null) {
                            view.hideLoading();
                        }
                        // A failed profile fetch still opens the switch screen, just without
                        // refreshing the stored account details.
                        SwitchAccountActivity.start(context);
                    }

                    void handleMineInfo(MineInfo data) {
                        super.onApiSuccess(data);
                        // Current login info and the fresh profile are combined so the switch
                        // screen lists up-to-date details for this account.
                        UserDetailInfo info = new UserDetailInfo(loginInfo, data);
                        AccountStore.INSTANCE.updateAccountInfo(context, info);
                        if (view != null) {
                            view.hideLoading();
                        }
                        SwitchAccountActivity.start(context);
                    }
                });
    }

    private LoginInfo readLoginInfo() {
        try {
            // Any exception while reading or parsing returns null. If parsing yields null,
            // setMobile throws and null is returned as well. The mobile number is copied in
            // because it is read separately from the stored JSON.
            String loginInfoJson = AccountManager.getInstance().getAccountDao().getAccountJson();
            String mobile = AccountManager.getInstance().getAccountDao().getMobile();
            LoginInfo loginInfo = JsonUtils.fromJson(loginInfoJson, LoginInfo.class);
            loginInfo.setMobile(mobile);
            return loginInfo;
        } catch (Exception e) {
            return null;
        }
    }

    private void reportSwitchAccountClick() {
        String clientId = ClientIdStore.getClientId(context);
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "platform_switch_accounts");
        // Same client-id tagging as the logout event, under the switch-accounts button name.
        clickButtonEvent.putBusinessInfo("clientid", clientId);
        UbtTracker.getInstance().track(clickButtonEvent);
    }
}
