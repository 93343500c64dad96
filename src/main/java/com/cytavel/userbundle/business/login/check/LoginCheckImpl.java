/*
 * Completes a login after the credentials are obtained. login can first run a logout for users in
 * a grey experiment, then handleLoginSuccess persists the login record and the account details. It
 * also starts the network core and a session id, and passes to afterLogin. afterLogin reports
 * tracking events and then takes one of two paths: it hands the jump to the zm-free flow, or it
 * broadcasts the login, notifies the account service, and calls the success listener or leaves the
 * login page. The profile fetch runs alongside and stores the account only when it succeeds.
 */
package com.cytavel.userbundle.business.login.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.corebundle.net.NetCoreInitializer;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore;
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl;
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo;
import com.cytavel.userbundle.business.menu.MineInfoService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.config.ServerEnvConfig;
import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.utils.UserGreyUtils;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.UUID;

/**
 * 登录验证实现类
 */
public class LoginCheckImpl extends AbstractMustLoginPresenter implements ILoginCheck {

    private ILoginCheck.View view;
    private LoginCheckZmFreeImpl zmFreeLogin;
    private OnLoginSuccessListener onLoginSuccessListener;

    /**
     * Set in afterLogin and read there for the zm-free hand-off and the success log, so it holds
     * the last completed login's type.
     */
    private int loginType;



    public LoginCheckImpl(Context context, ILoginCheck.View view) {
        super(context, view);
        this.context=context;
        this.view = view;
        zmFreeLogin = new LoginCheckZmFreeImpl(context, view);
    }

    @Override
    public void notLoginOrTokenInvalidError() {

    }

    /**
     * The account store is updated only when the profile request succeeds, and it runs
     * asynchronously alongside the rest of handleLoginSuccess.
     */
    private void fetchMineInfoAndSave(final LoginInfo loginInfo) {
        ServiceLocator.INSTANCE.create(MineInfoService.class).getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MineInfo>(this) {
                    @Override
                    public void onApiSuccess(MineInfo mineInfo) {
                        onMineInfoLoaded(mineInfo);
                    }

                    private void onMineInfoLoaded(MineInfo mineInfo) {
                        // Inside the anonymous observer, super refers to ApiObserver's success
                        // handler, not the presenter.
                        super.onApiSuccess(mineInfo);
                        AccountStore.INSTANCE.addAccount(LoginCheckImpl.this.context, loginInfo, mineInfo);
                        // The same loginInfo and profile are both added to the account list and
                        // saved as the current account.
                        AccountStore.INSTANCE.saveCurrentAccount(LoginCheckImpl.this.context, loginInfo, mineInfo);
                    }
                });
    }
    /**
     * Reports the stored mobile-input tracking data; an empty preference or a JSON string that
     * fails to parse into info sends nothing.
     */
    private void reportMobileInputTrack(String mobile) {
        String key = "user_login_operate_track_info";
        String content = SPHandle.getInstance(context, "sp_user_login").getString(key, "");
        if(!TextUtils.isEmpty(content)) {
            UserLoginOperateTrackInfo info = JsonUtils.fromJson(content, UserLoginOperateTrackInfo.class);
            if(info != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userMobile", mobile);
                map.put("inputType", String.valueOf(info.getInputType()));
                map.put("inputTime", String.valueOf(info.getInputTime()));
                map.put("inputBack", String.valueOf(info.getInputBack()));
                UbtUtil.addPlatformPageView("signup_login_mobile_input", map);
            }
        }
    }

    private boolean isContextGone() {//Context 是否已销毁
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    private void exitLoginPage(){
        // The flag defaults to false, so only a login reached through an invalid token jumps home
        // before the page finishes.
        boolean isJumpHome = SPHandle.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false);
        if(isJumpHome){//如果是从 token 失效流转到登录则登录成功后跳转到 home
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }

    private void afterLogin(int loginType, LoginInfo loginInfo) {
        this.loginType=loginType;
        // May be null when no start time was stored; the null then goes into the event map.
        String actionBeginTimeStr = SPHandle.getInstance(context, "sp_user_login_action_begin_time_config").getString("user_login_action_begin_time", null);
        SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("is_app_not_first_login", true);

        // Only types 1 and 2 send these events, reported as 0 and 1 respectively, for example
        // loginType 2 gives "1".
        if (loginType == 1 || loginType == 2) {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginTime", actionBeginTimeStr);
            map.put("loginType", String.valueOf(loginType == 1 ? 0 : 1));
            map.put("loginResult", "");
            UbtUtil.addPlatformCustomEvent("login_Process", map);

            HashMap<String, String> map1 = new HashMap<>();
            map1.put("loginType", String.valueOf(loginType == 1 ? 0 : 1));
            UbtUtil.addPlatformCustomEvent("user.login.success", map1);
        }


        UserUtils.trackEvent(context, CollectionUtils2.format(loginInfo.getGuid()), "__login");
        reportMobileInputTrack(loginInfo.getMobile());
        if(UserUtils.shouldCheckZmxyFree(loginInfo)){
            UbtUtil.addPlatformCustomEvent("login_success", null);
            HashMap<String, String> param = new HashMap<>();
            param.put("userid", loginInfo.getGuid());
            UbtUtil.addPlatformCustomEvent("__register", param);

            // The zm-free flow takes over with the listener, so this branch neither hides loading
            // nor notifies the account service here.
            zmFreeLogin.loadAccountThenJump(this.loginType,loginInfo.getZmxyFreeResult(),onLoginSuccessListener);
        }else {
            view.hideLoading();
            // Other components learn about the login through this local broadcast before the
            // account service is told.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
            notifyAccountService();
            // A registered listener takes over navigation; only without one does the login page
            // close itself.
            if (this.onLoginSuccessListener != null) {
                this.onLoginSuccessListener.onJumpPage();
            }else {
                exitLoginPage();
            }
        }

        String clientId = ClientIdStore.getClientId(context);
        LatLng location =LocationManager.getInstance().getCurrentLatLng();
        // Without a known location the log reports 0 for both coordinates.
        double lat = 0, lng = 0;
        if (location != null) {
            lat = location.latitude;
            lng = location.longitude;
        }
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("page", String.valueOf(this.loginType));
        logMap.put("clientId", clientId);
        logMap.put("userGuid", loginInfo.getGuid());
        logMap.put("mobile", loginInfo.getMobile());
        logMap.put("lat", String.valueOf(lat));
        logMap.put("lng", String.valueOf(lng));
        UbtUtil.addPlatformCustomEvent("user_login_success", logMap);
        // Written on every login, so a later login of another type resets it to false.
        SPHandle.getDefault(context).putBoolean("is_ali_login",loginType == 2);
    }


    /**
     * 保存用户信息，开始长链接
     */
    private void handleLoginSuccess(int loginType, LoginInfo loginInfo){
        // Type 5 keeps whatever type loginInfo already carries; every other type overwrites it.
        if(5 != loginType){
            loginInfo.setLoginType(loginType);
        }

        // The whole loginInfo is kept as JSON, alongside the same JSON written to the account DAO
        // below.
        SPHandle.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", JsonUtils.toJson(loginInfo));

        // The login record (token and key) is what the account service reads as signed in.
        LoginInfo2 loginState = new LoginInfo2();
        loginState.setUserId(loginInfo.getGuid());
        loginState.setToken(loginInfo.getToken());
        loginState.setKey(loginInfo.getKey());
        loginState.setTicket(loginInfo.getTicket());
        loginState.setUserNewId(loginInfo.getUserNewId());
        AccountManager.getInstance().getAccountDao().setLoginState(loginState);
        AccountManager.getInstance().getAccountDao().setMobile(loginInfo.getMobile());
        AccountManager.getInstance().getAccountDao().setUserInfo(JsonUtils.toJson(loginInfo));
        // Started before the network setup and afterLogin, and not awaited by them.
        fetchMineInfoAndSave(loginInfo);
        NetData netData = new NetData()
                .setGuid(loginInfo.getGuid())
                .setClientId(ClientIdStore.getClientId(context))
                .setToken(loginInfo.getToken())
                .setKey(loginInfo.getKey());
        ServerEnvConfig config = UserRequestConfig.getInstance().getServerConfig();
        // Without a server config the long connection is not started and only an event is
        // reported; the login still continues.
        if(config != null){
            TcpInfo tcpInfo=new TcpInfo();
            tcpInfo.setTcpServer(config.getTcpServer());
            tcpInfo.setTcpPort(config.getTcpPort());
            NetCoreInitializer.init(context,false,netData,tcpInfo);
        }else {
            UbtUtil.addPlatformCustomEvent("user_server_env_null", null);
        }

        // The session id is created once and kept across later logins; the UUID without its four
        // hyphens leaves 32 hex characters.
        if (TextUtils.isEmpty(SPHandle.getDefault(context).getString("sp_app_ssid", null))) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getDefault(context).putString("sp_app_ssid", uuid);
        }


        // Runs last, so navigation and the success events happen only after the login state is
        // stored.
        afterLogin(loginType,loginInfo);
    }


    @Override
    public void login(final int loginType, final LoginInfo loginInfo) {
        // Extend values are cleared before either path, including the logout path.
        ExtendValueHolder.INSTANCE.clearExtendValue();

        boolean isGray = UserGreyUtils.INSTANCE.isInExperimentVersion(context, "", "", "");
        if(isGray){
            LogoutPresenter logoutCommand=new LogoutPresenter(context, new LogoutContract.LogoutListener() {
                @Override
                public boolean isDestroy() {
                    // Always reports not destroyed, so the logout is never cut short by this
                    // check.
                    return false;
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {

                }

                // The login continues only from here; onFailed does nothing, so on that path
                // handleLoginSuccess is not reached.
                @Override
                public void onLogoutFinish() {
                    handleLoginSuccess(loginType,loginInfo);
                }
            });
            logoutCommand.logout();
        }else {
            handleLoginSuccess(loginType,loginInfo);

        }


    }

    /** Tells the account service's observers (callers waiting in requireLogin) that the login is done. */
    public static void notifyAccountService() {
        AccountService accountService = Router.getService(AccountService.class);
        // When no account service is registered, nothing is notified.
        if (accountService != null) {
            accountService.notifyLoginSuccess();
        }
    }

    @Override
    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        // Read when afterLogin runs, so it must be set before the login completes to affect that
        // login's navigation.
        this.onLoginSuccessListener=onLoginSuccessListener;
    }
}
