/*
 * Runs the login screen. It picks a login strategy from the installed apps, module config, grey
 * flags and a saved quick-login phone, then shows the matching fragment. It also drives the Alipay
 * and WeChat authorisation flows. Each flow fetches auth info from LoginApi in a coroutine, hands
 * it to the third-party SDK, and trades the returned code for a LoginInfo. Successes go to the
 * LoginPresenter2 model. Failures either open a verification or phone-confirm screen, or move to a
 * fallback strategy through handleStrategyResult and changeLoginStrategy. initFromIntent sets the
 * shared flags isOpenQuickLogin and isFromTokenInValid, and the later strategy and exit decisions
 * read them.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutContract
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.component.logger.Logger
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.router.Router
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginController
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginControllerImpl
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter as LoginPresenter2
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppChecker
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils.LoginRecommend
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager
import com.cytavel.userbundle.constants.ThirdAuthTracker
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.utils.UserLoginUtils
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date

/**
 * 登录处理类
 */
class LoginPresenterImpl(
    context: Context,
    val view: LoginPresenter.LoginView
) : BasePresenter2(context, view), LoginPresenter {

    /**
     * Created on first use. Every finished login reaches this model: code 2 comes from the Alipay
     * and account-verification paths through handleLoginSuccess, and code 4 comes from the WeChat
     * path through dispatchLoginResult.
     */
    private val loginModelLazy = lazy { LoginPresenter2(context, view) }

    /**
     * Holds the current strategy and its handler. selectLoginStrategy, changeLoginStrategy,
     * handleStrategyResult and reportLoginClick all read or change this one instance, so a
     * strategy switch affects every later decision.
     */
    private val strategyManagerLazy = lazy { LoginStrategyManager(context) }

    private val weChatPresenterLazy = lazy { WeChatLoginPresenterImpl(context, view) }

    private val aliLoginControllerLazy = lazy { AllLoginControllerImpl(context, view) }

    /**
     * Set only in initFromIntent. It is copied into each handler's arguments, and it decides
     * whether finishToHome navigates anywhere.
     */
    private var isFromTokenInValid = false

    /**
     * Order matters: the session is logged out before the quick-login preload, and every activity
     * on ActivityStack is finished so that only the login screen remains.
     */
    init {
        // An incoming switchAccount login keeps the current session while the new account is
        // chosen; any other login type logs the session out first.
        if (view.getLoginType() != KEY_SWITCH_ACCOUNT) {
            logoutSession()
        }
        QuickLoginChecker.preload(context, false)
        ActivityStack.getInstance().finishAll()
    }

    companion object {
        const val KEY_IS_QUICK_LOGIN = "isQuickLogin"

        const val KEY_SWITCH_ACCOUNT = "switchAccount"

        const val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"

        const val KEY_FROM_TOKEN_INVALID = "isFromTokenInValid"

        const val KEY_BACK_ICON_VISIBLE = "isBackIconVisible"
    }

    /**
     * The account service call is null-safe, so cancelling still works when no AccountService is
     * registered. finishToHome only navigates when the screen was opened because the token had
     * become invalid.
     */
    override fun cancelLogin() {
        Router.getService(AccountService::class.java)?.notifyLoginCancel()
        finishToHome()
    }

    /**
     * Picks the first strategy. Example: with no recommendation, Alipay installed, a null config
     * and the grey flag on, it picks ALI and sets isQuickLogin=true. Otherwise, a one-tap platform
     * plus isOpenQuickLogin plus a saved phone gives DEFAULT, and anything else gives NORMAL. Any
     * recommendation value other than NOT_RECOMMEND goes straight to PREFERENCE.
     */
    override fun initFromIntent(intent: Intent) {
        //判断支付宝是否安装
        val isAliPayInstall: Boolean = try {
            ThirdPartyAppChecker.isAlipayInstalled(context)
        } catch (ex: Exception) {
            false
        }

        val loginConfig = UserConfigProvider.instance.getUserModuleInitConfig()
        //一键登录
        val isOneLogin = MobTechAuthUtil.getPlatformType(context) != null
        //快登手机
        val mobile =
            SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
                .getString("user_login_quick_login_phone")
        // Without the extra this becomes false, which overrides the field's initial true for the
        // rest of the screen's life.
        isOpenQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", false)

        isFromTokenInValid = intent.getBooleanExtra(KEY_FROM_TOKEN_INVALID, false)

        // A missing extra is stored as an empty string, so the holder never receives null from
        // this path.
        val extendValue = intent.getStringExtra("extendValue") ?: ""
        ExtendValueHolder.setExtendValue(extendValue)

        // 记录是否因token失效进入登录页
        SharedPrefsHelper.getInstance(context, "sp_user_login")
            .putBoolean("user_login_is_from_token_invalid", isFromTokenInValid)

        // Assigned exactly once in each branch below. It is used only for the tracker point.
        val loginStrategy: LoginStrategy
        val arguments = Bundle()
        if (UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.NOT_RECOMMEND) {

            // A null config allows Alipay; only an explicit useAliPayLogin=false disables it.
            if (isAliPayInstall && (loginConfig == null || loginConfig.useAliPayLogin != false) && UserLoginGreyUtils.isLoginGreyEnabled(
                    context
                )
            ) {
                // isQuickLogin=true is set only for this first Alipay pick; changeLoginStrategy
                // passes false when it later switches to ALI.
                arguments.putBoolean(KEY_IS_QUICK_LOGIN, true)
                selectLoginStrategy(LoginStrategy.ALI)
                loginStrategy = LoginStrategy.ALI
            } else if (isOneLogin && isOpenQuickLogin && !mobile.isNullOrEmpty()) {//判断是否是一键登录
                selectLoginStrategy(LoginStrategy.DEFAULT)
                loginStrategy = LoginStrategy.DEFAULT
            } else {
                selectLoginStrategy(LoginStrategy.NORMAL)
                loginStrategy = LoginStrategy.NORMAL
            }
        } else {
            selectLoginStrategy(LoginStrategy.PREFERENCE)
            loginStrategy = LoginStrategy.PREFERENCE
        }
        ThirdAuthTracker.appendPoint("loginStrategy:$loginStrategy")

        // Skipped when the manager has no handler. Every first strategy gets the token flag and a
        // hidden back icon, and only the Alipay pick also carries isQuickLogin.
        getStrategyManager().getCurrentHandler()?.run {
            arguments.putBoolean(KEY_FROM_TOKEN_INVALID, isFromTokenInValid)
            arguments.putBoolean(KEY_BACK_ICON_VISIBLE, false)

            applyArguments(arguments)
        }

        // Reported after the strategy point is appended, so the path includes the chosen strategy.
        ThirdAuthTracker.reportPath()
    }

    /**
     * The strategy must be selected before getLoginFragment runs, because the fragment class is
     * read from the current strategy. When there is no class, null is bound.
     */
    override fun selectLoginStrategy(loginStrategy: LoginStrategy) {
        getStrategyManager().selectStrategy(loginStrategy)
        val fragment = getLoginFragment()
        getStrategyManager().bindFragment(fragment)
    }

    /**
     * Loading is shown before the auth request and hidden once it returns. An API failure is
     * reported and falls back through handleStrategyResult with type 2. A response that is neither
     * a success nor an API failure only hides the loading. The click events and the begin time are
     * recorded after every outcome.
     */
    override fun checkAlipayAuth(easyLogin: Boolean) {
        // 初始化登录记录数据
        UserLoginUbt.initLoginTag()
        view.showLoading()

        coroutine.launch {
            val response = ServiceLocator.create(LoginApi::class.java)
                .callAuth(AuthAction())
                .awaitHiResponse()

            view.hideLoading()
            if (response.isSuccess) {
                startAliPayAuth(response.data, easyLogin)
            } else if (response.isApiFailed) {
                UserLoginUtils.reportLoginFailure(context, response.code, response.msg, 1, "支付宝登陆授权环节失败")
                handleStrategyResult(easyLogin, 2)
            }
            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)
            // 记录开始登录的时间
            val prefs = SharedPrefsHelper.getInstance(context, "sp_user_login_action_begin_time_config")
            // The begin time is taken after the auth response arrives, not when the button was
            // tapped.
            prefs.putString("user_login_action_begin_time", UserLoginUtils.formatDateTime(Date()))

            reportLoginClick()
        }
    }


    /**
     * The page label depends only on whether the current handler's strategy is QUICK; any other
     * strategy, or no handler, uses the plain login page label.
     */
    private fun reportLoginClick() {
        val handler = getStrategyManager().getCurrentHandler()
        UbtUtil.addPlatformClickBtn(
            if (handler?.getStrategy() == LoginStrategy.QUICK) "APP_一键登录页" else "APP_登录页",
            "APP_登录_支付宝快登",
            null
        )
    }

    /**
     * A null or empty auth string ends the flow silently, with no message or strategy change. A
     * missing ALIPAY platform shows the failure message instead.
     */
    private fun startAliPayAuth(authInfo: AuthInfo?, easyLogin: Boolean) {
        view.hideLoading()
        if (authInfo == null || TextUtils.isEmpty(authInfo.infoStr)) {
            return
        }
        val authInfoEntity = AliPayAuthInfo()
        authInfoEntity.orderInfo = authInfo.infoStr
        val aliPayPlatform: AliPayPlatform? =
            HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
        if (aliPayPlatform == null) {
            view.showMessage(getString(R.string.user_login_alipay_auth_failure))
            return
        }
        // The SDK callbacks decide the path: onSuccess passes a possibly null authCode to
        // loginAlipay, and onFailed shows errMsg or the generic text, reports the failure and
        // falls back with type 2.
        aliPayPlatform.startAuth(context, authInfoEntity, object : AuthListener<AliAuthResultModel> {
            override fun onSuccess(result: AliAuthResultModel?) {
                loginAlipay(result?.authCode, easyLogin)
            }

            override fun onFailed(code: String, errMsg: String) {
                view.showMessage(if (TextUtils.isEmpty(errMsg)) getString(R.string.user_login_alipay_auth_failure) else errMsg)
                UserLoginUtils.reportLoginFailure(context, code, errMsg, 1, "支付宝登陆授权环节失败")
                Logger.e("Login ali fail , code:$code, msg:$errMsg")
                handleStrategyResult(easyLogin, 2)
            }
        })
    }


    private fun loginAlipay(authCode: String?, easyLogin: Boolean) {
        // Only an easy (recommended) login is tagged with an agent value; normal Alipay logins
        // send an empty one.
        val beAgent = if (easyLogin) "RECMD_ALIPAY" else ""
        // onStart and onComplete only expose tracking data. Success goes to handleLoginSuccess. An
        // error with a null response is ignored; otherwise it goes to handleAliLoginFailure with
        // easyLogin as the recommend flag.
        getAliLoginController().startAllLogin(
            LoginAuthAction(
                authCode,
                AppInfoUtil.getChannel(context),
                beAgent
            ), object : AllLoginController.AllLoginCallback {

                override fun onLoginSuccess(response: HiResponse<LoginInfo>?) {
                    handleLoginSuccess(response?.data)
                }

                override fun onLoginError(response: HiResponse<LoginInfo>?) {
                    if (response == null) {
                        return
                    }
                    handleAliLoginFailure(response.data, response.code, response.msg, easyLogin)

                }

                override fun onLoginStart() {
                    UserLoginUbt.userModuleExpose(
                        context,
                        UserLoginUbt.getLoginGuid(),
                        "支付宝登录"
                    )
                }

                override fun onLoginComplete(response: HiResponse<LoginInfo>?) {
                    // With a null response the success and code fields are sent as the string
                    // "null". Easy logins report twice, the second time under the Alipay login
                    // page and module ids.
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.getLoginGuid(),
                        "支付宝登录",
                        response?.isSuccess.toString(),
                        response?.code.toString(),
                        response?.msg,
                        loginDuration = UserLoginUbt.getLoginDuration()
                    )

                    if (easyLogin) {
                        UserLoginUbt.userResultExpose(
                            context,
                            UserLoginUbt.getLoginGuid(),
                            "支付宝登录",
                            response?.isSuccess.toString(),
                            response?.code.toString(),
                            response?.msg,
                            pageId = "usr_Alipay_Login_Page",
                            moduleId = "usr_alipay_login_result",
                            contentId = "usr_alipay_login_result",
                            loginDuration = UserLoginUbt.getLoginDuration()
                        )
                    }
                }
            })
    }

    /**
     * Reached from failure code 6005 with sdkCode null. Both authUrl and authToken must be
     * non-empty before identity verification starts. A verified token continues to
     * loginWithAuthToken, and a verification failure only shows the captcha failure message.
     */
    private fun loginByAccount(
        authUrl: String?,
        authToken: String?,
        sdkCode: String?,
        isRecommend: Boolean? = false
    ) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_login_login_failure))
            return
        }
        IdentityVerifier.verifyIdentity(context,
            authUrl, authToken, sdkCode,
            { token: String -> loginWithAuthToken(token, isRecommend) },
            { view.showMessage(getString(R.string.user_account_captcha_failure)) }
        )
    }

    /**
     * A null token is sent as an empty string. An API failure goes back into
     * handleAliLoginFailure, so that response's code decides the next step again, for example
     * another verification or a strategy fallback.
     */
    private fun loginWithAuthToken(authToken: String?, isRecommend: Boolean?) {
        view.showLoading()
        coroutine.launch {
            val response = IdentityVerifier.verifyLogin(authToken ?: "")

            view.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleAliLoginFailure(response.data, response.code, response.msg, isRecommend)
            }
        }
    }

    /**
     * Within this file, loginType 2 comes from Alipay paths and 4 from WeChat paths. ALI with type
     * 2 moves to QUICK when isRecommend is true, otherwise to NORMAL, and a null isRecommend
     * counts as false. WE_CHAT with type 4 moves to NORMAL. Any other pairing returns without a
     * change.
     */
    private fun handleStrategyResult(isRecommend: Boolean?, loginType: Int?) {
        val handler = getStrategyManager().getCurrentHandler()
        if (handler != null) {
            val strategy = handler.getStrategy()
            val changeStrategy = when (strategy) {
                LoginStrategy.ALI -> if (loginType == 2) if (isRecommend == true) LoginStrategy.QUICK else LoginStrategy.NORMAL else return
                LoginStrategy.WE_CHAT -> if (loginType == 4) LoginStrategy.NORMAL else return
                // PREFERENCE depends on the stored account: no account, or a stored loginType of
                // null or 0, always moves to QUICK. A stored type equal to the failing type also
                // moves to QUICK, and a different stored type keeps the current screen.
                LoginStrategy.PREFERENCE -> {
                    val info = AccountStore.getCurrentAccount(context)
                    val strategyType = info?.loginInfo?.loginType

                    if (strategyType == null || strategyType == 0) {
                        changeLoginStrategy(LoginStrategy.QUICK)
                        return
                    }
                    if (loginType == strategyType) {
                        LoginStrategy.QUICK
                    } else {
                        return
                    }
                }
                else -> return
            }
            changeLoginStrategy(changeStrategy)
        }
    }

    /**
     * Only QUICK is re-resolved. It stays QUICK when quick login is open and a phone is saved.
     * Otherwise ALI_RECOMMEND gives ALI if Alipay is installed and allowed, else NORMAL;
     * WECHAT_RECOMMEND gives WE_CHAT; anything else gives NORMAL. Example: isOpenQuickLogin false
     * with WECHAT_RECOMMEND gives WE_CHAT. Unlike initFromIntent, the grey-enabled check is not
     * applied here.
     */
    override fun changeLoginStrategy(loginStrategy: LoginStrategy) {
        var strategy = loginStrategy

        val isAliPayInstall: Boolean = try {
            ThirdPartyAppChecker.isAlipayInstalled(context)
        } catch (ex: Exception) {
            false
        }

        val loginConfig = UserConfigProvider.instance.getUserModuleInitConfig()

        //快登手机
        val mobile =
            SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
                .getString("user_login_quick_login_phone")

        if (strategy == LoginStrategy.QUICK) {
            strategy = if (isOpenQuickLogin && !mobile.isNullOrEmpty()) {
                LoginStrategy.QUICK
            } else {
                if (UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.ALI_RECOMMEND) {
                    if (isAliPayInstall && (loginConfig == null || loginConfig.useAliPayLogin != false)) {
                        LoginStrategy.ALI
                    } else {
                        LoginStrategy.NORMAL
                    }
                } else if (UserLoginGreyUtils.getLoginRecommend(context) == LoginRecommend.WECHAT_RECOMMEND) {
                    // WeChat installation is not checked here; startWeChatAuth checks it when that
                    // login is tried.
                    LoginStrategy.WE_CHAT
                } else {
                    LoginStrategy.NORMAL
                }
            }
        }

        selectLoginStrategy(strategy)
        getStrategyManager().getCurrentHandler()?.run {
            // A fresh bundle is built on each change, so flags from earlier arguments do not carry
            // over. The back icon is shown only on NORMAL, and ALI always gets isQuickLogin=false.
            val arguments = Bundle()
            arguments.putBoolean(KEY_FROM_TOKEN_INVALID, isFromTokenInValid)
            if (strategy == LoginStrategy.NORMAL) {
                arguments.putBoolean(KEY_BACK_ICON_VISIBLE, true)
            }
            if (strategy == LoginStrategy.ALI) {
                arguments.putBoolean(KEY_IS_QUICK_LOGIN, false)
            }

            applyArguments(arguments)
        }
    }

    /**
     * Works like the Alipay check, but on an API failure it first makes sure the LoginActivity is
     * not destroyed or finishing, then shows the generic failure and falls back with type 4. No
     * click event or begin time is recorded on this path.
     */
    override fun checkWeChatAuth(easyLogin: Boolean) {
        // 初始化登录记录数据
        UserLoginUbt.initLoginTag()
        view.showLoading()

        coroutine.launch {
            val response = ServiceLocator.create(LoginApi::class.java)
                .callAuth(AuthAction())
                .awaitHiResponse()

            view.hideLoading()
            if (response.isSuccess) {
                startWeChatAuth(response.data, easyLogin)
            } else if (response.isApiFailed) {
                context?.let {
                    val activity = it as LoginActivity
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        view.showMessage(it.getString(R.string.user_common_failure))
                        handleStrategyResult(null, 4)
                    }
                }
            }
        }
    }

    /**
     * When WeChat is missing, a toast is shown and the flow falls back with type 4 before
     * returning. Otherwise a JSON request with state, app id and scope is sent to the WeChat
     * module, and the callback handles the result.
     */
    private fun startWeChatAuth(info: AuthInfo?, easyLogin: Boolean) {
        if (!AuthUtils.isWeChatInstalled(context, Constants.getWeChatAppId())) {
            context?.let {
                HMUIToast.toastFail(context, it.getString(R.string.hm_login_wechat_not_install))
                handleStrategyResult(null, 4)
            }
            return
        }
        val auth = JSONObject()
        auth.put(Constants.stateKey(), Constants.stateKey())
        auth.put(Constants.appIdKey(), Constants.getWeChatAppId())
        auth.put(Constants.scopeKey(), Constants.defaultScope())
        WeChatAuthModuleCore.login(context, auth, object : AuthFinishCallBack {
            override fun onAuthFinished(jsonObject: JSONObject?) {
                // A null result is ignored entirely. Otherwise the module state is cleared before
                // the activity check, so it is cleared even when the screen is already closing.
                if (jsonObject != null) {
                    WeChatAuthModuleCore.clear()
                    context?.let {
                        val activity = it as LoginActivity
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            // A missing or non-integer error code becomes -1 and so takes the
                            // generic-failure branch.
                            val errCode = try {
                                jsonObject.getInt(Constants.errCodeKey())
                            } catch (ex: Exception) {
                                -1
                            }
                            // Only 0 continues the login. -2 and -4 show their own toasts and keep
                            // the current strategy, while any other code also falls back with type
                            // 4.
                            when (errCode) {
                                0 -> loginWechat(jsonObject)
                                -2 -> HMUIToast.toastFail(
                                    context,
                                    it.getString(R.string.user_login_wx_auth_failure_cancel)
                                )
                                -4 -> HMUIToast.toastFail(
                                    context, it.getString(R.string.user_login_wx_auth_failure_denied)
                                )
                                else -> {
                                    HMUIToast.toastFail(context, it.getString(R.string.user_common_failure))
                                    handleStrategyResult(null, 4)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun loginWechat(jsonObject: JSONObject?) {
        // The code value defaults to an empty string when the result object is null or has no
        // readable string under that key.
        val action = WeChatLoginAction(code = jsonObject.readJsonValue(Constants.codeKey(), ""))
        // A success goes directly to the model with code 4. This skips handleLoginSuccess, so the
        // empty-token check and registration events are not applied to WeChat logins. An API
        // failure with a response goes to showLoginError.
        getWeChatPresenter().loginWithWeChat(action, object : WeChatLoginPresenter.WeChatLoginResultCallback {
            override fun onSuccess(response: HiResponse<LoginInfo>?) {
                dispatchLoginResult(4, response?.data)
            }

            override fun onApiFailed(response: HiResponse<LoginInfo>?) {
                if (response != null) {
                    showLoginError(response.code, response.msg)
                }
            }

            override fun onFinish(response: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.getLoginGuid(),
                    "微信登录",
                    response?.isSuccess.toString(),
                    response?.code.toString(),
                    response?.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
                )
            }

            override fun onRequestStart() {
                UserLoginUbt.userModuleExpose(
                    context,
                    UserLoginUbt.getLoginGuid(),
                    "微信登录"
                )
            }
        })
    }

    private fun dispatchLoginResult(errCode: Int, info: LoginInfo?) {
        getLoginModel().onLoginSuccess(errCode, info)
    }

    /**
     * Branches on T's Java class: the primitive int class reads with getInt, String reads with
     * getString, and a missing or mistyped key returns the default. A null receiver or any other T
     * also returns the default.
     */
    private inline fun <reified T> JSONObject?.readJsonValue(rawKey: String, defaultValue: T): T {
        if (this == null) {
            return defaultValue
        }

        return when (T::class.java) {
            Int::class.javaPrimitiveType -> try {
                getInt(rawKey)
            } catch (ex: Exception) {
                defaultValue
            } as T
            String::class.java -> try {
                getString(rawKey)
            } catch (ex: Exception) {
                defaultValue
            } as T
            else -> defaultValue
        }
    }

    /**
     * 处理登录成功结果
     */
    private fun handleLoginSuccess(info: LoginInfo?) {
        // Used by the Alipay controller and the account-verification paths. A null info or an
        // empty token shows the failure message and stops there. A first login sends the
        // registration attribution, signup and register events with the guid before the model
        // records the login with code 2.
        view.hideLoading()

        if (info == null || TextUtils.isEmpty(info.token)) {
            view.showMessage(getString(R.string.user_login_login_failure))
            return
        }

        if (info.isUserFirstLogin) {
            //注册统计
            AttributionEventHelper.addAttributionEvent(
                "market_register",
                info.guid
            )
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserLoginUtils.reportUserEvent(context, CollectionUtils2.format(info.guid), "__register")
        }

        // 记录登录信息
        getLoginModel().onLoginSuccess(2, info)
    }

    /**
     * Each code has its own path. 51000 falls back to DEFAULT when a one-tap platform is available
     * and quick login is open, otherwise to NORMAL. 7000 starts verification, 7001 opens phone
     * confirmation, and 6005 starts account identity verification. Any other code is reported and
     * falls back with type 2.
     */
    private fun handleAliLoginFailure(
        info: LoginInfo?,
        code: Int,
        msg: String?,
        isRecommend: Boolean? = false
    ) {
        Logger.e("Login ali fail , code:$code,mobile:${info?.mobile},msg:$msg")
        when (code) {
            // This uses selectLoginStrategy directly rather than changeLoginStrategy, so the new
            // handler receives no arguments bundle.
            51000 -> {
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                if (MobTechAuthUtil.getPlatformType(context) != null && isOpenQuickLogin) {
                    //一键登录回退
                    selectLoginStrategy(LoginStrategy.DEFAULT)
                    ThirdAuthTracker.appendPoint("loginStrategy:${LoginStrategy.DEFAULT}")
                } else {
                    //退出三方登录
                    selectLoginStrategy(LoginStrategy.NORMAL)
                    ThirdAuthTracker.appendPoint("loginStrategy:${LoginStrategy.NORMAL}")
                }
            }

            7000 -> {
                Logger2.info("Login ali fail , code:$code,mobile:${info?.mobile},verifyType:${info?.verifyType}")
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                //需要验证码
                routeVerification(info)
            }
            // The LoginInfo, which may be null, is passed as a serializable extra, and the login
            // view is finished after starting the confirm-phone screen.
            7001 -> {
                Logger2.info("Login ali fail , code:$code,mobile:${info?.mobile}")
                val bundle = Bundle()
                bundle.putSerializable("LoginInfo", info)
                UserConfirmPhoneActivity.startForNewPhone(context, bundle)
                view.finish()
            }
            // isRecommend is not forwarded here, so a later failure on this path is handled with
            // the default false.
            6005 -> loginByAccount(info?.authUrl, info?.authToken, null)
            else -> {
                onFailed(code, msg)
                UserLoginUtils.reportLoginFailure(
                    context, code, msg, 1, "支付宝登陆授权环节失败"
                )
                handleStrategyResult(isRecommend, 2)
            }
        }
    }


    /**
     * 登录失败统一处理
     */
    private fun showLoginError(errCode: Int, msg: String?) {
        // Used only by the WeChat login path. It does nothing once the activity is destroyed or
        // finishing. An empty or null message falls back to the generic failure text before the
        // type 4 fallback.
        val activity = view as LoginActivity
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            HMUIToast.toastFail(context, context.getString(R.string.user_common_failure))
        } else {
            HMUIToast.toastFail(context, msg)
        }
        handleStrategyResult(null, 4)
    }

    /**
     * 根据验证类型路由到短信验证码或语音验证码
     */
    private fun routeVerification(info: LoginInfo?) {
        // A null info, or any verifyType other than the two handled here, leaves the user on the
        // login screen with only the earlier message. SMS sends a captcha first, while voice opens
        // its screen directly.
        if (info != null) {
            when (info.verifyType) {
                "sms_verification_code" -> {
                    val mobile = info.mobile
                    sendCaptcha(mobile)
                }
                "voice_verification_code" -> {
                    val mobile = info.mobile
                    openVoiceCode(mobile)
                }
            }
        }
    }

    /**
     * The verification and voice screens are each started with the mobile number and 6, and the
     * login view is then finished.
     */
    private fun openVerificationCode(mobile: String) {
        VerificationCodeActivity.start(context, mobile, 6)
        view.finish()
    }

    private fun openVoiceCode(mobile: String) {
        VoiceCodeActivity.start(context, mobile, 6)
        view.finish()
    }

    /**
     * The captcha request is observed on the main thread and auto-disposed with this presenter. A
     * success opens the verification screen only when isOk is true. A failure with code 115
     * switches to the voice code screen, and any other failure goes to onFailed.
     */
    private fun sendCaptcha(mobile: String) {
        ServiceLocator.create(LoginApi::class.java)
            .observeCaptcha(CaptchaAction(null, mobile, "1"))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiResultObserver<CaptchaInfo>(this) {
                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    Logger2.info("Login ali sendCodeV2 success , mobile:$mobile")
                    if (data.isOk) {
                        openVerificationCode(mobile)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    Logger2.info("Login ali sendCodeV2 fail , code:$code,mobile:$mobile")
                    if (code == 115) {
                        openVoiceCode(mobile)
                    } else {
                        this@LoginPresenterImpl.onFailed(code, msg)
                    }
                }
            })
    }

    /**
     * Returns null when the current strategy has no fragment class; otherwise the view switches to
     * that class and returns the fragment it shows.
     */
    private fun getLoginFragment(): Fragment? {
        val fragmentClass = getStrategyManager().getFragmentClass() ?: return null
        return view.switchFragment(fragmentClass)
    }

    private fun getLoginModel(): LoginContract {
        return loginModelLazy.value
    }

    private fun getStrategyManager(): LoginStrategyManager {
        return strategyManagerLazy.value
    }

    private fun getWeChatPresenter(): WeChatLoginPresenterImpl {
        return weChatPresenterLazy.value
    }

    private fun getAliLoginController(): AllLoginControllerImpl {
        return aliLoginControllerLazy.value
    }

    /**
     * Starts as true but is overwritten in initFromIntent. changeLoginStrategy and the 51000
     * failure branch read it after that.
     */
    private var isOpenQuickLogin: Boolean = true

    /**
     * 退出登录
     */
    private fun logoutSession() {
        // The logout runs without waiting for a result: the listener never reports itself
        // destroyed and ignores both finish and failure, so login continues whatever the outcome.
        LogoutPresenter(context, object : LogoutContract.LogoutListener {

            override fun isDestroy(): Boolean {
                return false
            }

            override fun onLogoutFinish() {
                //不做任何处理
            }

            override fun onFailed(errCode: Int, msg: String) {
                //不做任何处理
            }
        }).logout()
    }

    /**
     * 关闭登录，token失效进入时返回首页
     */
    override fun finishToHome() {
        // Does nothing unless the screen was opened because the token had become invalid. In that
        // case it resets the unread count and then routes to the home path.
        if (!isFromTokenInValid) {
            return
        }
        //重置未读消息
        UnreadMessageManager.resetUnreadCount()
        //跳转首页
        Router.createPathRequest(context, "/app/home")
            .start()
    }
}
