/*
 * Drives the settings screen. Most actions record a click event with HiUBT and then open a web
 * page, a native screen or a route. clearCache and logout hand their work to command objects,
 * which call back into this presenter through showCacheCleared and onLogoutFinish. The view
 * reference is shared state: onDestroy sets it to null, so most methods that use it check for null
 * first. switchAccount combines the stored login with fresh profile data before opening the
 * account switcher.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.advertbundle.Advert;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommandImpl;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.switchaccount.SwitchAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.MenuService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.order.WaitPayOrderUtils;
import com.cytavel.userbundle.business.setting.SettingService;
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.cytavel.userbundle.business.versionupdate.CompareMinVersionIntercept;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.environment.UserH5EnvHelper;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.versionupdate.entity.UpdateError;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置页面Presenter
 */

public class SettingPresenterImpl extends AbstractPresenter implements
        ClearCacheCommand.Callback,
        LogoutCommand.Callback,
        SettingPresenter {

    /**
     * Set to null in onDestroy, so callbacks that arrive later must check it before use.
     */
    private View view;

    public SettingPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * Appends the environment tag to the version name unless the tag is missing, empty or "pro".
     * For example, version "5.1.0" with tag "uat" is shown as "5.1.0-uat", and with "pro" as plain
     * "5.1.0".
     */
    private void showAppVersion() {
        String appVersion;
        String versionName = AppUtils.getVersionName(context);
        String flavor;
        if (UserComponent.getInstance().getEnvConfig() != null && !TextUtils.isEmpty(UserComponent.getInstance().getEnvConfig().getEnvTag())
                && !"pro".equals(UserComponent.getInstance().getEnvConfig().getEnvTag())) {
            flavor = "-" + UserComponent.getInstance().getEnvConfig().getEnvTag();
            appVersion = versionName + flavor;
        } else {
            appVersion = versionName;
        }
        if (view != null) {
            view.showVersionName(appVersion);
        }
    }

    /**
     * The environment comes from the gateway config here, not from the env tag used for the
     * version text. With no config it is null.
     */
    private void openFeedback() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://m.rideapp.example/AppMySuggestionH5");
        String env = UserComponent.getInstance().getEnvConfig() != null
                ? UserComponent.getInstance().getEnvConfig().getGatewayConfig().getEnv() : null;
        if (env != null) {
            // Only "fat", "uat" and "pre" add a path segment. For example, "pre" gives
            // ".../AppMySuggestionH5/pre/latest/...", while "pro" or null gives no segment.
            if (env.equals("fat") || env.equals("uat") || env.equals("pre")) {
                urlBuilder.append("/").append(env);
            }
        }
        urlBuilder.append("/latest/pr_index_home.html#/home");
        String feedbackUrl = urlBuilder.toString();
        if (!TextUtils.isEmpty(feedbackUrl)) {
            Log.e("SettingFeedback", "setting feedbackUrl: " + feedbackUrl);
            WebStarter.with(context)
                    .url(feedbackUrl)
                    .start();
        }
    }

    /**
     * Reads the stored login JSON and mobile number, parses the JSON and puts the mobile on the
     * result. Any exception while reading or parsing gives null, which switchAccount treats as
     * having no saved login.
     */
    private LoginInfo loadSavedLoginInfo() {
        String loginInfoJson = "";
        String mobile = "";
        try {
            loginInfoJson = DBAccessor.getInstance().getUserStore().getLoginInfoJson();
            mobile = DBAccessor.getInstance().getUserStore().getMobile();
            LoginInfo info = JsonUtils.fromJson(loginInfoJson, LoginInfo.class);
            info.setMobile(mobile);
            return info;
        } catch (Exception ignore) {
            // ignore
        }
        return null;
    }

    private void reportSwitchAccountClick() {
        String clientId = ClientIdUtils.getClientId(context);
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "platform_switch_accounts");
        // The client id goes with the event, as in logout, so the switch can be tied to the
        // device.
        event.putBusinessInfo("clientid", clientId);
        HiUBT.getInstance().track(event);
    }

    @Override
    public void showCacheCleared() {
        if (view == null) {
            return;
        }

        view.showMessage(getString(R.string.user_service_clear_cache));
    }

    @Override
    public void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> settings) {
        final ReportMessageSettingAction reportMessageSettingAction = new ReportMessageSettingAction(
                "TOAST",
                "cytavel", settings);
        // The reply is not used; both callbacks only defer to the superclass.
        UserNetClient.INSTANCE.createService(SettingService.class).reportMessageSetting(reportMessageSettingAction)
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<String>() {
                    @Override
                    public void onApiSuccess(String data) {
                        super.onApiSuccess(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                    }
                });
    }

    @Override
    public void setVoiceNoticeEnabled(boolean isOpenVoiceNotice) {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "voice_promt");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        // Stored under the key "isOpenVoiceNotice", so code that reads this setting must use the
        // same key.
        SPHandle.getInstance(context).putBoolean("isOpenVoiceNotice", isOpenVoiceNotice);
    }

    @Override
    public void refreshSettingsState() {
        if (view != null) {
            view.showLoginState(isLogin());
        }
        showAppVersion();
    }

    @Override
    public void clearCache() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "clear_cache");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        // The local flag and caches are cleared before the command runs, so they are already gone
        // when showCacheCleared reports success.
        SPHandle.getInstance(context).putBoolean("user_app_score", false);
        Advert.clearCache((Application) context.getApplicationContext());
        //移除缓存中的发现页面数据
        HelloCache.INSTANCE.remove(HelloCacheDataSpace.HelloCacheDataSpaceMoments, null);
        new ClearCacheCommandImpl(context, this).execute();
    }

    @Override
    public void openContactUs() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "contact_us");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        WebStarter.with(context)
                .title(getString(R.string.user_contact_us))
                .url(UserH5EnvHelper.getUrl("info/contact"))
                .start();
    }

    @Override
    public void openAboutUs() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "about_us");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        WebStarter.with(context)
                .title(getString(R.string.user_about_us))
                .url(UserH5EnvHelper.getUrl("info/about"))
                .start();
    }

    @Override
    public void openMySuggestion() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "my_suggestion");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        openFeedback();
    }

    @Override
    public void checkVersionUpdate() {
        if (view != null) {
            // The loading indicator is hidden in the interceptor callbacks below, on an update
            // error or when the version check runs.
            view.showLoading(getString(R.string.user_checking_version_update));
        }
        VersionUpdateActivity.start(context, true, new CompareMinVersionIntercept() {
            @Override
            public void onUpdateError(UpdateError updateError) {
                if (view != null) {
                    view.hideLoading();
                }

                if (context != null) {
                    HMUIToast.toast(context, updateError.getMessage());
                }
            }

            @Override
            public boolean isVersionTooLow(int minApi) {
                // The device's API level is compared with the minimum from the update check. For
                // example, SDK 24 against minApi 26 gives true, shows the too-low message and
                // returns true.
                boolean isVersionTooLow = Build.VERSION.SDK_INT < minApi;
                if (view != null) {
                    view.hideLoading();
                    if (isVersionTooLow) {
                        view.showMessage(getString(R.string.user_version_too_low));
                    }
                }
                return isVersionTooLow;
            }
        });
    }

    @Override
    public void openLicense() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "license");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        WebStarter.with(context)
                .url(UserH5EnvHelper.getUrl("layer?showBtn=false"))
                .start();
    }

    @Override
    public void logout() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "logout");
        // Unlike most events here, logout also records the client id as business info.
        clickButtonEvent.putBusinessInfo("clientid", ClientIdUtils.getClientId(context));
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        //调用登出接口
        UserNetClient.INSTANCE.createService(SettingService.class).logout(new UserLogoutAction())
                .a(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                });

        //保存当前的登录信息,用于多账号切换
        LoginInfo loginInfo = loadSavedLoginInfo();
        // The login info is saved before LogoutCommandImpl executes, and it may be null if loading
        // failed.
        LoginInfoListSave.INSTANCE.saveLoginInfo(context, loginInfo);

        // Its completion comes back through onLogoutFinish.
        new LogoutCommandImpl(context, this).execute();
    }

    @Override
    public void openCommonAddress() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("platform", "APP_settings", "common_address");
        //埋点上报
        HiUBT.getInstance().track(clickButtonEvent);
        HashMap<String, Integer> param = new HashMap<>();
        // Fixed entry values passed to the address page through the router map extra.
        param.put("entranceSource", 1);
        param.put("sceneType", 0);
        HelloRouter.build(context, "/poi_bundle/poi_router_portal")
                .putString("poi_router_portal_extra", "/poi_search/common_address_page")
                .putMap("poi_router_portal_param_extra", param)
                .start();
    }

    @Override
    public void openCustomPush() {
        String customPushUrl;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://m.rideapp.example/AppPlatformH5");
        String env = UserComponent.getInstance().getEnvConfig() != null
                ? UserComponent.getInstance().getEnvConfig().getGatewayConfig().getEnv() : null;
        if (env != null) {
            // Same environment rule as openFeedback: only "fat", "uat" and "pre" add a segment to
            // the base path.
            if (env.equals("fat") || env.equals("uat") || env.equals("pre")) {
                urlBuilder.append("/").append(env);
            }
        }
        urlBuilder.append("/latest/pr_index_custom-push.html#/custom-push");
        customPushUrl = urlBuilder.toString();
        WebStarter.with(context)
                .title(getString(R.string.web_custom_push))
                .url(customPushUrl)
                .start();
    }

    @Override
    public void switchAccount() {
        // Without a view or context there is nothing to show or start, so the click is not even
        // tracked.
        if (view == null || context == null) {
            return;
        }

        //埋点数据上报
        reportSwitchAccountClick();

        view.showLoading();

        //获取登录信息
        final LoginInfo loginInfo = loadSavedLoginInfo();
        // With no readable saved login the switcher opens at once, with no profile request.
        if (loginInfo == null) {
            view.hideLoading();
            SwitchAccountActivity.start(context);
            return;
        }

        //获取个人信息
        UserNetClient.INSTANCE.createService(MenuService.class).getMineInfo(new MineInfoAction()).a(AndroidSchedulers.mainThread()).subscribe(
                new ApiObserver<MineInfo>(this) {

                    @Override
                    public void onApiSuccess(MineInfo data) {
                        super.onApiSuccess(data);
                        // The saved login is paired with the fresh profile, so the switcher list
                        // can show details for this account.
                        UserDetailInfo userDetailInfo = new UserDetailInfo(loginInfo, data);
                        LoginInfoListSave.INSTANCE.saveUserDetailInfo(context, userDetailInfo);
                        view.hideLoading();
                        SwitchAccountActivity.start(context);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        super.onApiFailed(errorCode, message);
                        // On failure the switcher still opens, but no new user detail is saved.
                        view.hideLoading();
                        SwitchAccountActivity.start(context);
                    }
                }
        );
    }

    @Override
    public void onLogoutFinish() {
        // Called back by LogoutCommandImpl. It clears cached pending orders and messages,
        // navigates to "/home/me", then broadcasts the logout action for local listeners.
        WaitPayOrderUtils.clear();
        MessageReposity.clear();
        HelloRouter.navigate(context, "/home/me");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.logout.action"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view reference makes the null checks above skip UI work in callbacks that
        // arrive after destruction.
        view = null;
    }
}
