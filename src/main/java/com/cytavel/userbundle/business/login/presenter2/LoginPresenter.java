/*
 * Completes a successful login: it optionally logs out the earlier session, then stores the login
 * data, starts the network core, reports analytics events and routes to the next screen.
 * onLoginSuccess enters the flow, handleLoginSuccess persists state, and reportLoginResult logs
 * events and either finishes directly or hands off to a PostLoginPresenter built on the same view.
 * The jump listener set beforehand decides where the user goes; when it is null, the view is
 * finished, after going home if the token-invalid flag is set. Account info for account switching
 * is fetched separately and saved when it arrives, without holding up navigation.
 */
package com.cytavel.userbundle.business.login.presenter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.corebundle.net.NetCoreInitializer;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiCallbackTarget;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore;
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.business.login.presenter.success.PostLoginPresenter;
import com.cytavel.userbundle.business.menu.MineInfoService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.config.ServerEnvConfig;
import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.utils.AbTestHelper;
import com.cytavel.userbundle.utils.UserLoginUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.UUID;

public class LoginPresenter extends BasePresenter implements LoginContract, ApiCallbackTarget {

    private LoginView view;
    /**
     * Built in the constructor with the same context and view, so the post-login step hides
     * loading on and finishes the same screen.
     */
    private PostLoginPresenter postLoginPresenter;
    /**
     * Read when reportLoginResult runs, not when it is set, so it has to be set before the success
     * steps run; null means the default exit.
     */
    private JumpPageListener jumpPageListener;

    /**
     * Written by reportLoginResult just before it is passed to the post-login presenter.
     */
    private int loginPage;

    public LoginPresenter(Context context, LoginView loginView) {
        super(context, loginView);
        this.context = context;
        this.view = loginView;
        this.postLoginPresenter = new PostLoginPresenter(context, loginView);
    }

    /**
     * The fetched profile is combined with the login info and saved both as a known account and as
     * the current one; nothing is saved unless the fetch succeeds.
     */
    private void saveSwitchAccountInfo(final LoginInfo loginInfo) {
        ServiceLocator.INSTANCE.create(MineInfoService.class)
                .getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo data) {
                        super.onApiSuccess(data);
                        AccountStore.INSTANCE.addAccount(context, loginInfo, data);
                        AccountStore.INSTANCE.saveCurrentAccount(context, loginInfo, data);
                    }
                });
    }

    /**
     * Sends a page-view event only when a tracking record is stored and parses to a non-null
     * object; an empty string or a null parse result skips it.
     */
    private void trackMobileInput(String mobile) {
        String inputInfoJson = SharedPrefsHelper.getInstance(context, "sp_user_login").getString("user_login_operate_track_info", "");
        if (!TextUtils.isEmpty(inputInfoJson)) {
            UserLoginOperateTrackInfo inputInfo = JsonUtils2.fromJson(inputInfoJson, UserLoginOperateTrackInfo.class);
            if (inputInfo != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userMobile", mobile);
                map.put("inputType", String.valueOf(inputInfo.getInputType()));
                map.put("inputTime", String.valueOf(inputInfo.getInputTime()));
                map.put("inputBack", String.valueOf(inputInfo.getInputBack()));
                UbtUtil.addPlatformPageView("signup_login_mobile_input", map);
            }
        }
    }

    private boolean isActivityFinishing() {
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Same rule as the post-login exit: home is started with NEW_TASK and CLEAR_TOP only when the
     * token-invalid flag is true, and the view is finished either way.
     */
    private void exitToHome() {
        boolean isFromInvalid = SharedPrefsHelper
                .getInstance(context, "sp_user_login")
                .getBoolean("user_login_is_from_token_invalid", false);
        if (isFromInvalid) {
            ModuleManager
                    .start(context, "module.action.app.home",
                            null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }

    private void handleLoginSuccess(int page, LoginInfo loginInfo) {
        // A keep login (5) leaves the type already on loginInfo; any other page overwrites it, so
        // an SMS login sets type 1.
        if (LoginContract.LOGIN_TYPE_KEEP != page) {
            loginInfo.setLoginType(page);
        }
        // The login info is written as JSON both to this preferences file and, below, as the
        // account's user info.
        SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", JsonUtils2.toJson(loginInfo));
        // The login record (token and key) is what the account service reads as signed in.
        LoginInfo2 loginState = new LoginInfo2();
        loginState.setUserId(loginInfo.getGuid());
        loginState.setToken(loginInfo.getToken());
        loginState.setKey(loginInfo.getKey());
        loginState.setTicket(loginInfo.getTicket());
        loginState.setUserNewId(loginInfo.getUserNewId());
        AccountManager.getInstance().getAccountDao().setLoginState(loginState);
        AccountManager.getInstance().getAccountDao().setMobile(loginInfo.getMobile());
        AccountManager.getInstance().getAccountDao().setUserInfo(JsonUtils2.toJson(loginInfo));

        // Runs asynchronously; the steps below do not wait for the profile fetch.
        saveSwitchAccountInfo(loginInfo);

        // The guid, client id, token and key from this login are what the network core is started
        // with.
        NetData netData = new NetData()
                .setGuid(loginInfo.getGuid())
                .setClientId(ClientIdStore.getClientId(context))
                .setToken(loginInfo.getToken())
                .setKey(loginInfo.getKey());
        ServerEnvConfig serverEnvConfig = UserRequestConfig.getInstance().getServerConfig();
        // Without a server config, the network core is not initialized here and only an event is
        // logged.
        if (serverEnvConfig != null) {
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(serverEnvConfig.getTcpServer());
            tcpInfo.setTcpPort(serverEnvConfig.getTcpPort());
            NetCoreInitializer.init(context, false, netData, tcpInfo);
        } else {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }
        String ssid = SharedPrefsHelper.getInstance(context).getString("sp_app_ssid");
        // A UUID with its hyphens removed gives a 32-character id; an id that is already stored is
        // kept.
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString().replace("-", "");
            SharedPrefsHelper.getInstance(context).putString("sp_app_ssid", ssid);
        }

        reportLoginResult(page, loginInfo);
    }

    private void reportLoginResult(int page, LoginInfo loginInfo) {
        loginPage = page;
        final String loginTime = SharedPrefsHelper.getInstance(context, "sp_user_login_action_begin_time_config")
                .getString("user_login_action_begin_time");
        // Set on every successful login, whatever the type.
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putBoolean("is_app_not_first_login", true);
        // Only SMS and ALI logins log these process events, with loginType 0 for SMS (1) and 1 for
        // ALI (2); the other types skip them.
        if (page == LOGIN_TYPE_SMS || page == LOGIN_TYPE_ALI) {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginTime", loginTime);
            map.put("loginType", String.valueOf(page == LOGIN_TYPE_SMS ? 0 : 1));
            map.put("loginResult", "成功");
            UbtUtil.addPlatformCustomEvent("login_Process", map);
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("loginType", String.valueOf(page == LOGIN_TYPE_SMS ? 0 : 1));
            UbtUtil.addPlatformCustomEvent("user.login.success", map1);
        }

        UserLoginUtils.reportUserEvent(context, CollectionUtils2.format(loginInfo.getGuid()), "__login");
        trackMobileInput(loginInfo.getMobile());

        // The first branch defers hiding loading, the broadcast, the account notice and navigation
        // until account info loads. The second does them at once, without clearing the deposit
        // record or opening a success screen.
        if (UserLoginUtils.isZmxyFreeLogin(loginInfo)) {
            UbtUtil.addPlatformCustomEvent("login_success", null);
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("userid", loginInfo.getGuid());
            UbtUtil.addPlatformCustomEvent("__register", map2);
            postLoginPresenter.onPostLogin(loginPage, loginInfo.getZmxyFreeResult(), jumpPageListener);
        } else {
            view.hideLoading();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
            notifyAccountService();
            if (jumpPageListener != null) {
                jumpPageListener.onJumpPage();
            } else {
                exitToHome();
            }
        }

        // This still runs after navigation has been triggered above; with no current location, lat
        // and lng are reported as 0.0.
        String clientId = ClientIdStore.getClientId(context);
        LatLng latLng = LocationManager.getInstance().getCurrentLatLng();
        double latitude = 0;
        double longitude = 0;
        if (latLng != null) {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("clientId", clientId);
        map.put("userGuid", loginInfo.getGuid());
        map.put("mobile", loginInfo.getMobile());
        map.put("lat", String.valueOf(latitude));
        map.put("lng", String.valueOf(longitude));
        UbtUtil.addPlatformCustomEvent("user_login_success", map);

        // True only for an ALI login (page 2); every other type stores false.
        SharedPrefsHelper.getInstance(context).putBoolean("is_ali_login", page == LOGIN_TYPE_ALI);
    }

    /**
     * Tells the account service's observers (callers waiting in requireLogin) that the login is done.
     */
    private void notifyAccountService() {
        AccountService accountService = Router.getService(AccountService.class);
        if (accountService != null) {
            accountService.notifyLoginSuccess();
        }
    }

    /**
     * Overrides the interface default with another empty body, so a token-invalid error during
     * login triggers nothing here.
     */
    @Override
    public void notLoginOrTokenInvalidError() {

    }

    /**
     * Extend values are cleared before either path, so they are gone even while the logout is
     * still pending.
     */
    @Override
    public void onLoginSuccess(final int loginPage, final LoginInfo loginInfo) {
        ExtendValueHolder.INSTANCE.clearExtendValue();

        // When the experiment is hit, the earlier session is logged out first. The success steps
        // then run from onLogoutFinish, or from onFailed if the logout fails. Otherwise they run at once.
        boolean needLogout = AbTestHelper.INSTANCE.isHitExperiment(context, "202310271318373802", "202310271318373875", "202310271318373893");
        if (needLogout) {
            // Both outcomes call handleLoginSuccess with the same arguments, and isDestroy always
            // returns false for this listener.
            LogoutPresenter logoutPresenter = new LogoutPresenter(context, new LogoutContract.LogoutListener() {

                @Override
                public void onLogoutFinish() {
                    handleLoginSuccess(loginPage, loginInfo);
                }

                @Override
                public void onFailed(int code, String failedMsg) {
                    handleLoginSuccess(loginPage, loginInfo);
                }

                @Override
                public boolean isDestroy() {
                    return false;
                }
            });
            logoutPresenter.logout();
        } else {
            handleLoginSuccess(loginPage, loginInfo);
        }
    }

    /**
     * Replaces any earlier listener; passing null restores the default exit.
     */
    @Override
    public void setJumpPageListener(JumpPageListener jumpPageListener) {
        this.jumpPageListener = jumpPageListener;
    }
}
