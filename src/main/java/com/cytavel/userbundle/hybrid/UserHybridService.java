/*
 * Bridges web pages to the app's user features under the hybrid service name "business/user". Each
 * @HybridMethod gets a JsCallProto whose model is a JSON string and, where it answers at all,
 * replies through getJsCallbackHandler with the proto's callback id. The two certification methods
 * park a reply callback in the CertAuthCallbackInstance singleton before starting the flow, so
 * their answer arrives later, when that singleton is invoked. Logout, login and rebinding changes
 * go through LogoutPresenter and UserLoginUtils and are announced to the rest of the app with
 * local broadcasts. Several methods, among them logout and user_setUserInfo, send no reply to the
 * page.
 */
package com.cytavel.userbundle.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract;
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.UserServices;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.user.service.services.alipayauth.AlipayAuthService;
import com.cytavel.user.service.services.alipayauth.model.AuthInfo;
import com.cytavel.user.service.services.alipayauth.model.CertScope;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.shortcut.AutonymShortcutHelper;
import com.cytavel.userbundle.business.cs.CSEntryManager;
import com.cytavel.userbundle.business.cs.CSEntryTracker;
import com.cytavel.userbundle.business.cs.model.CSEntry;
import com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.utils.DeleteAccountManager;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.model.entity.RebindLoginInfo;
import com.cytavel.userbundle.business.order.OrderAmountUtil;
import com.cytavel.userbundle.business.setting.SettingApi;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager;
import com.cytavel.userbundle.screenshot.notify.ScreenshotNotifier;
import com.cytavel.userbundle.utils.UserLoginUtils;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.router.Router;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.dbbundle.account.AccountManager;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/user")
public class UserHybridService extends BaseHybridService {

    /**
     * Reads an optional boolean: the JSONException thrown for a missing key or an unreadable value
     * yields defaultValue instead. The two helpers below do the same for int and String.
     */
    private boolean jsonGetBoolean(JSONObject jsonObj, String key, boolean defaultValue) {
        try {
            return jsonObj.getBoolean(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    private int jsonGetInt(JSONObject jsonObj, String key, int defaultValue) {
        try {
            return jsonObj.getInt(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    private String jsonGetString(JSONObject jsonObj, String key, String defaultValue) {
        try {
            return jsonObj.getString(key);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    @HybridMethod
    private void user_openAliPayCertAuth(final JsCallProto proto) {
        try {
            // With no hosting activity the method returns before any callback is stored, so the
            // page gets no reply.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // A model that isn't valid JSON throws here and ends in the outer catch, which sends a
            // bare failure. Missing fields fall back to the defaults below, for example openType
            // 1001 and showQueryAccount true.
            JSONObject modelJson = new JSONObject(proto.getModel());
            String scope = jsonGetString(modelJson, "scope", "");
            String desUrl = jsonGetString(modelJson, "desUrl", "");
            boolean isCertStatus = jsonGetBoolean(modelJson, "isCertStatus", false);
            int openType = jsonGetInt(modelJson, "openType", 1001);
            boolean showQueryAccount = jsonGetBoolean(modelJson,"showQueryAccount",true);

            // Runs later, from CertAuthCallbackInstance.invoke, and reads the status and message
            // at that moment. Status 0 with msg "" answers callbackOk with
            // {"certStatus":0,"msg":""}. Any other status, say 2, sends the same object through
            // callbackFail with msg as the error text.
            CertAuthCallback callback = () -> {
                JSONObject object = new JSONObject();
                int status = CertAuthCallbackInstance.getInstance().getCertStatus();
                String msg = CertAuthCallbackInstance.getInstance().getMsg();
                try {
                    object.put("certStatus", status);
                    object.put("msg",msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(status == 0){
                    getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
                }else{
                    getJsCallbackHandler().callbackFail(object, msg, proto.getCallbackId());
                }

            };

            // Stored before the flow starts so the result can find it. It replaces any callback
            // still pending from an earlier call, so only the latest page request is answered.
            CertAuthCallbackInstance.getInstance().setCertAuthCallback(callback);

            new AutonymShortcutHelper(activity, scope, openType, desUrl, "", isCertStatus, showQueryAccount).startAuthFlow();
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * 登出
     */
    @HybridMethod
    public void logout(final JsCallProto proto) {
        // LogoutPresenter performs the logout. Only onLogoutFinish has side effects, and neither
        // path replies to the page.
        new LogoutPresenter(getActivity(), new LogoutContract.LogoutListener() {
            @Override
            public void onLogoutFinish() {
                // The unpaid-order cache and unread count are cleared first; then the app routes
                // to home and broadcasts the logout action to local receivers.
                OrderAmountUtil.clearUnpaidCache();
                UnreadMessageManager.resetUnreadCount();
                Router.openPath(getActivity(), "/app/home");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.logout.action"));
            }

            @Override
            public void onFailed(int errorCode, String description) {

            }

            @Override
            public boolean isDestroy() {
                return false;
            }
        }).logout();
    }

    /**
     * 获取用户信息
     * 返回给js的字段: userGuid、mobile、token、key、ticket
     */
    @HybridMethod
    public void getTokenAndKey(JsCallProto proto) {
        // An empty stored account JSON means no one is logged in.
        String data = proto.getModel();
        String json = AccountManager.getInstance().getAccountDao().getAccountJson();
        try {
            if (TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(data);
                // needLogin is required here. If it is missing, getBoolean throws, no login page
                // opens, and the catch below answers with an empty object.
                boolean needLogin = jsonObject.getBoolean("needLogin");
                if (needLogin) {//用于主动触发登陆,否则不触发登陆直接提示未登录
                    // Defaults to true when the page omits isFromTokenInValid; the value is
                    // forwarded to LoginActivity as an extra.
                    boolean isFromTokenInValid = true;
                    Intent intent = new Intent();
                    try {
                        isFromTokenInValid = jsonObject.getBoolean("isFromTokenInValid");
                    } catch (Exception ignore) {
                    }
                    intent.putExtra("isFromTokenInValid", isFromTokenInValid);
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                    getActivity().startActivity(intent);
                }
                // The page is answered at once with all five fields empty, even when a login
                // screen was just opened; it does not wait for the login to finish.
                JSONObject object = new JSONObject();
                object.put("token", "");
                object.put("mobile", "");
                object.put("userGuid", "");
                object.put("key", "");
                object.put("ticket", "");
                getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
            } else {
                String mobile = AccountManager.getInstance().getAccountDao().getMobile();
                // Sends the whole stored account JSON back with the alias fields added. optString
                // yields "" for missing keys, so userGuid is "" when guid is absent.
                JSONObject object = new JSONObject(json);
                object.put("userGuid", object.optString("guid"));
                object.put("key", object.optString("key"));
                object.put("token", object.optString("token"));
                object.put("ticket", object.optString("ticket"));
                // The mobile kept by the account DAO wins; the JSON's own mobile is used only when
                // the DAO returns null.
                object.put("mobile", mobile == null ? object.optString("mobile") : mobile);
                getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
            }
        } catch (JSONException e) {
            // Parse errors still reach the page as a success with an empty object, and are
            // reported through traceException.
            getJsCallbackHandler().callbackOk(new JSONObject(), proto.getCallbackId());
            traceException(e, "HybridMethod:getTokenAndKey");
        }
    }

    @HybridMethod
    public void user_logoutCurrentAccountAndLogin(final JsCallProto proto) {
        // Server-side logout request whose result is observed on the main thread but otherwise
        // ignored. It is not awaited, so the presenter's local logout below starts right away.
        ServiceLocator.INSTANCE.getService(SettingApi.class).logout(new UserLogoutAction()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResultObserver<String>() {

        });
        new LogoutPresenter(getActivity(), new LogoutContract.LogoutListener() {
            @Override
            public void onLogoutFinish() {
                OrderAmountUtil.clearUnpaidCache();
                UnreadMessageManager.resetUnreadCount();
                Router.openPath(getActivity(), "/app/home");

                // After the home path, the login page is opened with isOpenQuickLogin false; the
                // logout broadcast is sent last.
                Router.createPathRequest(getActivity(), "/user/login").putExtra("isOpenQuickLogin", false).start();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.logout.action"));
            }

            @Override
            public void onFailed(int errorCode, String description) {

            }

            @Override
            public boolean isDestroy() {
                return false;
            }
        }).logout();
    }

    /**
     * 打开system setting page
     */
    @HybridMethod
    public void openSystemSettingPage(JsCallProto proto) {
        // Opens the app's permission settings screen through AndPermission; nothing is returned to
        // the page.
        AndPermission.with(getActivity()).runtime().setting().start();
    }

    /**
     * 更新/隐藏CS Entry
     */
    @HybridMethod
    public void showOrHideCSEntry(final JsCallProto proto) {
        if (proto == null) {
            return;
        }
        String model = proto.getModel();
        {
            // Tracked before the empty check, so arrivals with an empty model are recorded too.
            CSEntryTracker.Companion.trackJsArrive(model);
        }

        if (TextUtils.isEmpty(model)) {
            return;
        }
        // The model is deserialized into a CSEntry and handed to CSEntryManager, which holds the
        // entry state.
        CSEntry csEntry = JsonUtils2.fromJson(model, CSEntry.class);
        CSEntryManager.INSTANCE.setData(csEntry);
    }

    /**
     *
     * 添加屏幕截图通知监听
     *
     */
    @HybridMethod
    public void travelDataAddTakeScreenshotNotification(final JsCallProto jsCallProto) {
        if (jsCallProto == null) {
            return;
        }
        String pageKey = null;
        try {
            // A missing pageKey makes getString throw; the exception is printed and nothing is
            // registered or answered.
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            pageKey = jsonObject.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                // The observer can fire many times and answers each screenshot event with {"type":
                // s} under the same callback id. It is keyed by pageKey, which the remove method
                // below uses to drop it.
                ScreenshotNotifier.INSTANCE.register(pageKey, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        try {
                            JSONObject callbackObject = new JSONObject();
                            callbackObject.put("type", s);
                            getJsCallbackHandler().callbackOk(callbackObject, jsCallProto.getCallbackId());
                        } catch (Exception e) {
                            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 删除屏幕截图通知监听
     *
     */
    @HybridMethod
    public void travelDataRemoveTakeScreenshotNotification(final JsCallProto jsCallProto) {
        if (jsCallProto == null) {
            return;
        }
        String pageKey = null;
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            pageKey = jsonObject.getString("pageKey");
            if (!TextUtils.isEmpty(pageKey)) {
                // Removal is by pageKey, so the page must pass the same key it registered with.
                ScreenshotNotifier.INSTANCE.unregister(pageKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到注销我的账号页面
     */
    @HybridMethod
    public void user_logoffCurrentAccount(JsCallProto jsCallProto) {
        // Only navigates to the delete-account rules page; no reply is sent from here.
        Router.openPath(getActivity(), "/user_list/delete_account_rule");
    }

    /**
     * 注销其他账号
     */
    @HybridMethod
    public void user_logoffOtherAccount(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // encryptUid is required. If it is missing, the exception is swallowed and no callback
            // is handed over.
            String encryptUid = jsonObject.getString("encryptUid");
            // An empty uid skips opening the rules page, yet the callback is still handed to
            // DeleteAccountManager below.
            if (!encryptUid.isEmpty()) {
                Intent intent = new Intent(getActivity(), OfflineDeleteAccountRuleActivity.class);
                intent.putExtra("encryptUid", encryptUid);
                getActivity().startActivity(intent);
            }
            // This method never answers the page itself; any reply depends on DeleteAccountManager
            // using the handler and callback id stored here.
            DeleteAccountManager.getInstance().setCallback(getJsCallbackHandler(), "", jsCallProto.getCallbackId());
        } catch (Exception ignored) {
        }
    }

    /**
     * 开放运营平台认证
     */
    @HybridMethod
    public void user_openPlatformCertAuth(final JsCallProto proto) {

        // Logged-out users are sent to login, and the page gets no reply to this request.
        if (!UserLoginUtils.isLoggedIn()) {
            LoginActivity.startLogin(this.getActivity());
            return;
        }
        try {
            JSONObject modelJson = new JSONObject(proto.getModel());
            //跳转来源
            String source = "";
            //scheme跳转地址
            String desUrl = "";
            //认证完毕后是否跳转回来源页面
            boolean backToFrom = true;
            //是否显示平台遮罩提示
            boolean showPlatformHint = true;

            // Each field is read in its own try, so a missing key keeps only its own default.
            // source and desUrl default to "", and backToFrom and showPlatformHint default to
            // true.
            try{
                source= modelJson.getString("source");
            }catch (Exception e){

            }
            try{
                desUrl = modelJson.getString("desUrl");
            }catch (Exception e){

            }
            try{
                backToFrom = modelJson.getBoolean("backToFrom");
            }catch (Exception e){

            }
            try{
                showPlatformHint = modelJson.getBoolean("showPlatformHint");
            }catch (Exception e){

            }
            // Without a source nothing starts and no callback is stored, so the page gets no
            // reply.
            if (!TextUtils.isEmpty(source)) {
                // Unlike user_openAliPayCertAuth, this reply is always callbackOk whatever the
                // status, and it carries no msg. The page must inspect certStatus.
                CertAuthCallback callback = () -> {
                    JSONObject object = new JSONObject();
                    int status = CertAuthCallbackInstance.getInstance().getCertStatus();
                    try {
                        object.put("certStatus", status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
                };

                // Overwrites any callback still pending from an earlier certification request.
                CertAuthCallbackInstance.getInstance().setCertAuthCallback(callback);

                Intent intent = new Intent(getActivity(), AutonymFastActivity.class);
                intent.putExtra("source", source);
                intent.putExtra("desUrl", desUrl);
                intent.putExtra("backToFrom",backToFrom);
                intent.putExtra("showPlatformHint",showPlatformHint);
                getActivity().startActivity(intent);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 获取城市信息
     */
    @HybridMethod
    public void getLocalCityInfo(final JsCallProto proto) {
        // Becomes true only once every field has been put. A missing provider, a null city info or
        // a JSONException all leave it false and lead to callbackFail below.
        boolean callbackSuccess = false;
        LocalCityProvider localCityService  = Router.getService(LocalCityProvider.class);
        if (localCityService != null) {
            LocalCityInfo localCityInfo = localCityService.getLocalCityInfo(this.getActivity());

            if (localCityInfo != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("cityCode", localCityInfo.getCityCode());
                    object.put("adCode", localCityInfo.getAdCode());
                    object.put("cityName", localCityInfo.getCityName());
                    object.put("adName", localCityInfo.getAdName());
                    object.put("lat", localCityInfo.getLatitude());
                    object.put("lng", localCityInfo.getLongitude());
                    object.put("sourceType", localCityInfo.getSourceType());
                    callbackSuccess = true;

                    getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!callbackSuccess) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    @HybridMethod
    public void user_setPersonalizedRecommend(JsCallProto jsCallProto) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                // No activity means no reply at all.
                return;
            }
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // adRecommendEnable is required; a missing or non-boolean value goes to the catch and
            // callbackFail.
            boolean adRecommendEnable = jsonObject.getBoolean("adRecommendEnable");
            // The choice is stored in the named prefs file first and then broadcast with the same
            // value as an extra; only after that is the page answered.
            SharedPrefsHelper.getInstance(activity, "sp_hello_bike_app").putBoolean("adRecommendEnable", adRecommendEnable);

            Intent intent = new Intent();
            intent.setAction("hello.user.adPersonalizedRecommend.changed");
            intent.putExtra("adRecommendEnable", adRecommendEnable);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            getJsCallbackHandler().callbackOk(new JSONObject(), jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void openAlipayAuth(final JsCallProto jsCallProto) {
        // If the user services or the auth service is missing, nothing is started and the page
        // gets no reply.
        UserServices userService = UserServiceLocator.getUserServices();
        if (userService != null) {
            AlipayAuthService aliPayAuthService = userService.getAliPayAuthService();
            if (aliPayAuthService != null) {
                aliPayAuthService.startAuthFromActivity(getActivity(), CertScope.DEFAULT, new Function2<Integer, AuthInfo, Unit>() {
                    @Override
                    public Unit invoke(Integer code, AuthInfo authInfo) {
                        // Code 0 answers callbackOk with {"code": authCode, "errorMsg": ""}. Any
                        // other code, for example 3, answers callbackFail with
                        // {"code":3,"errorMsg":""} and an empty message.
                        if (code == 0) {
                            getJsCallbackHandler().callbackOk(createSuccessJson(authInfo), jsCallProto.getCallbackId());
                        } else {
                            getJsCallbackHandler().callbackFail(createFailedJson(code), "", jsCallProto.getCallbackId());
                        }
                        return null;
                    }

                    private JSONObject createSuccessJson(AuthInfo authInfo) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", authInfo.getAuthCode());
                            jsonObject.put("errorMsg", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }

                    private JSONObject createFailedJson(Integer code) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", code);
                            jsonObject.put("errorMsg", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }

                });

            }
        }
    }

    /**
     * Final step of scene "7" in user_setUserInfo. It sets the first-login marker, reports a
     * "__login" event for the user's guid, clears is_ali_login in the default prefs, and
     * broadcasts the login action.
     */
    private void onRetrieveBindSuccess(Context context, LoginInfo loginInfo) {
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putBoolean("is_app_not_first_login", true);//维系人群首次登录标志位
        UserLoginUtils.reportUserEvent(context, CollectionUtils2.format(loginInfo.getGuid()), "__login");
        SharedPrefsHelper.getInstance(context).putBoolean("is_ali_login", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
    }

    /**
     * Saves the info and persists the object that saveLoginInfo returns. It then shows a success
     * toast and broadcasts the new mobile through onBindSuccess.
     */
    private void rebindSuccess(LoginInfo info) {
       LoginInfo loginInfo = UserLoginUtils.saveLoginInfo(getActivity(), info);
        UserLoginUtils.persistLoginInfo(getActivity(), loginInfo);
        onBindSuccess(loginInfo);
    }

    private void onBindSuccess(LoginInfo loginInfo) {
        HMUIToast.toastSuccess(getActivity(), getActivity().getString(R.string.user_hint_input_success));
        // Receivers get the rebound number in the newMobile extra.
        Intent intent = new Intent("com.talrelia.mobile.change");
        intent.putExtra("newMobile", loginInfo.getMobile());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @HybridMethod
    public void user_setUserInfo(JsCallProto proto) {
        try {
            // The model is parsed into a RebindLoginInfo; a null result or no activity returns
            // without doing anything.
            RebindLoginInfo loginInfo = JsonUtils2.fromJson(proto.getModel(), RebindLoginInfo.class);
            if (loginInfo == null || getActivity() == null) {
                return;
            }

            String scene = loginInfo.getScene();
            // A missing scene is treated as "5", which falls to the default branch.
            if (scene == null) {
                scene = "5";
            }

            // "6" only rebinds. "7" stores the login info and runs onRetrieveBindSuccess, which
            // sends the login broadcast. Every other value rebinds and then sends the login
            // broadcast itself. All three paths then open home.
            switch (scene) {
                case "6":
                    rebindSuccess(loginInfo);
                    break;
                case "7":
                    Activity activity = getActivity();
                    // Persists first and saves second, the reverse of rebindSuccess, and it
                    // persists the incoming object rather than saveLoginInfo's return value.
                    UserLoginUtils.persistLoginInfo(activity, loginInfo);
                    UserLoginUtils.saveLoginInfo(activity, loginInfo);
                    //设备ssid统计
                    if (TextUtils.isEmpty(SharedPrefsHelper.getInstance(activity).getString("sp_app_ssid"))) {
                        String uuid = UUID.randomUUID().toString();
                        uuid = uuid.replace("-", "");
                        SharedPrefsHelper.getInstance(activity).putString("sp_app_ssid", uuid);
                    }
                    onRetrieveBindSuccess(activity, loginInfo);
                    break;
                default:
                    rebindSuccess(loginInfo);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.cytavel.login.action"));
                    break;
            }
            Router.openPath(getActivity(), "/app/home");
        } catch (Exception e) {
            // Any failure is reported as an apmError custom event carrying the exception message;
            // the page is not answered in either case.
            UbtCustomEvent event = new UbtCustomEvent("apmError_user_module_exception", "platform");
            event.putBusinessInfo("setUserInfo", e.getMessage());
            UbtTracker.getInstance().track(event);
        }
    }
}
