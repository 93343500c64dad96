/*
 * Runs the login screen's logic: it picks which login-method fragment to show, drives Alipay and
 * WeChat authorization, and routes each server result to success checks, identity verification,
 * code screens or a fallback method. handleIntent picks the first strategy and passes arguments to
 * that strategy's fragment through LoginStrategyManager. onAliLogin and onWeChatLogin fetch auth
 * info, hand it to the platform SDK, and send the returned code to AlLoginImpl or
 * WeChatLoginPresenterImpl. Failures call switchStrategy with 2 from Alipay paths or 4 from WeChat
 * paths, which may move the screen to another method. handleIntent sets fromTokenInValid and
 * quickLoginEnabled, and later calls read them.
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
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.component.logger.Logger
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger as PublicLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginI
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.config.ThirdPartyAuthConfig
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The view is cast to LoginActivity in showFailToast, and the context is cast to it in the WeChat
 * paths, so both must be that activity.
 */
class NewLoginPresenterImpl(context: Context, val view: NewLoginPresenter.View) : AbstractPresenter(context, view), NewLoginPresenter {

    /**
     * Set only in handleIntent from the intent extra. Every argument bundle handed to a strategy
     * fragment carries it, and onLoginSuccess() acts only when it is true.
     */
    private var fromTokenInValid = false
    /**
     * init sets this to true, then handleIntent overwrites it with the "isOpenQuickLogin" extra,
     * which defaults to false. It gates the DEFAULT strategy, keeping QUICK in
     * switchLoginStrategy, and the 51000 fallback.
     */
    private var quickLoginEnabled = false

    companion object {

        /**
         * These keys are the argument names read from the Bundle passed to strategy fragments
         * through applyArguments.
         */
        const val FROM_TOKEN_INVALID_KEY = "isFromTokenInValid"

        const val BACK_ICON_VISIBLE_KEY = "isBackIconVisible"

        const val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"

        /**
         * Compared with view.accountInput in init. A match skips the logout command, so cached
         * login info is kept.
         */
        const val SWITCH_ACCOUNT_ACTION = "switchAccount"

        const val QUICK_LOGIN_KEY = "isQuickLogin"
    }

    /**
     * checkLogin passes it a platform type: 2 from the Alipay success path and 4 from the WeChat
     * success path.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view)
    }

    /**
     * Holds the chosen strategy and its fragment. applyLoginStrategy writes it; switchStrategy,
     * trackClickLogin and handleIntent read it.
     */
    private val loginStrategyManager: LoginStrategyManager by lazy {
        LoginStrategyManager(context)
    }

    private val weChatLoginPresenterImpl: WeChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(context, view)
    }

    private val alLoginImpl: AlLoginImpl by lazy {
        AlLoginImpl(context, view)
    }

    /**
     * Constructing the presenter has side effects: it may run a logout command, it clears the
     * quick-login request flag, and it empties LoginStackManager.
     */
    init {
        quickLoginEnabled = true
        val action = view.accountInput

        // 清除登录信息缓存
        if (action != SWITCH_ACCOUNT_ACTION) {
            clearLoginInfoCache()
        }

        // 清除一键登录按钮请求标识
        UserQuickLoginManager.setQuickLoginRequested(context, false)

        // 清除所有登录方式的 activity
        LoginStackManager.getInstance().clear()
    }

    /**
     * Picks the getter from the type of default: a String default uses getString, an Int default
     * uses getInt, and any other type returns default unchanged. A null receiver gives default. A
     * missing key or wrong type throws inside the try and is swallowed, so default comes back.
     * Example: a JSON object without the errCode key, read with default -1, returns -1, which
     * lands in the else branch of startWeChatAuth.
     */
    private fun <T> JSONObject?.optValue(key: String, default: T): T {
        try {
            return when (default) {
                is String -> this?.getString(key) as? T ?: default
                is Int -> this?.getInt(key) as? T ?: default
                else -> default
            }
        } catch (ignored: Exception) {
        }
        return default
    }


    /**
     * 登录校验
     * resOrType 区分不同登录平台
     */
    private fun checkLogin(resOrType: Int, loginInfo: LoginInfo?) {
        iLoginCheck.check(resOrType, loginInfo)
    }

    /**
     * Returns before both the toast and the strategy switch if the activity is destroyed or
     * finishing. An empty message falls back to the generic failure string.
     */
    private fun showFailToast(errorCode: Int, errorMsg: String?) {
        val activity = view as LoginActivity
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        if (TextUtils.isEmpty(errorMsg)) {
            HMUIToast.toastFail(context, context.getString(R.string.user_login_fail))
        } else {
            HMUIToast.toastFail(context, errorMsg)
        }

        // Code 4 lets a WE_CHAT strategy fall back to NORMAL. A PREFERENCE strategy switches only
        // if the last saved login type is 4 or none is saved.
        switchStrategy(null, 4)
    }

    private fun startWeChatAuth(info: AuthInfo?, isWeChatEasyLogin: Boolean) {
        // Without WeChat installed, this shows a toast and falls back like any other WeChat
        // failure. No SDK call is made.
        if (!AuthUtils.isAppInstalled(context, Constants.weChatPackage)) {
            if (context != null) {
                HMUIToast.toastFail(context, context.getString(R.string.user_login_toast_no_wechat))
                switchStrategy(null, 4)
            }
            return
        }
        // The request JSON reuses the constants from the WeChat auth module for the action, scope
        // and state.
        val json = JSONObject()
        with(json) {
            put(Constants.actionLogin, Constants.actionLogin)
            put(Constants.keyScope, Constants.scope)
            put(Constants.keyState, Constants.state)
        }
        WeChatAuthModuleCore.login(context, json, object : AuthFinishCallBack {
            override fun onAuthFinish(obj: JSONObject?) {
                // A null result returns at once, before WeChatAuthModuleCore.clear() runs.
                if (obj == null) {
                    return
                }
                WeChatAuthModuleCore.clear()
                if (context == null) {
                    return
                }
                val activity = context as LoginActivity
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                // errCode 0 continues login with the code from the same JSON. -4 and -2 show their
                // own toasts and keep the current strategy. Any other value, including the -1
                // default for a missing key, shows the failure toast and calls
                // switchStrategy(null, 4).
                val authCode = obj.optValue(Constants.keyErrCode, -1)
                when (authCode) {
                    -4 -> HMUIToast.toastFail(context, context.getString(R.string.user_wechat_deny))
                    -2 -> HMUIToast.toastFail(context, context.getString(R.string.user_wechat_cancel))
                    0 -> loginByWeChat(obj)
                    else -> {
                        HMUIToast.toastFail(context, context.getString(R.string.user_login_fail))
                        switchStrategy(null, 4)
                    }
                }
            }
        })
    }

    /**
     * If no account service is registered, the notify call is skipped. onLoginSuccess() then
     * navigates home only if fromTokenInValid is already true at this point.
     */
    override fun onViewReady() {
        val service = HelloRouter.getService(IAccountService::class.java)
        service?.notifyLoginCancel()
        onLoginSuccess()
    }

    override fun handleIntent(intent: Intent) {
        // Any exception from the Alipay check counts as not installed.
        val haveAlipaySp = try {
            UserPlatformUtils.isAlipayInstalled(context)
        } catch (e: Exception) {
            false
        }
        val instance = UserModuleConfigInstance.getConfig()
        // MobTech 平台类型
        val mobTechPlatformType = MobTechAuthUtil.getPlatformType(context)
        // 一键登录的号码
        val quickLoginPhone = SPHandle.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
        // Overwrites the true set in init. A missing extra turns quick login off.
        quickLoginEnabled = intent.getBooleanExtra("isOpenQuickLogin", false)
        fromTokenInValid = intent.getBooleanExtra(FROM_TOKEN_INVALID_KEY, false)
        UserHiUbtManager.setExtendValue(intent.getStringExtra("extendValue").orEmpty())
        // The same flag is also written to the "sp_user_login" preferences, besides the field.
        SPHandle.getInstance(context, "sp_user_login").putBoolean("user_login_is_from_token_invalid", fromTokenInValid)

        // stragyType only feeds the log line below; the real choice is stored by
        // applyLoginStrategy.
        var stragyType = LoginStrategy.NORMAL
        val bundle = Bundle()
        // 根据灰度推荐结果选择初始登录方式
        if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND) {
            if (haveAlipaySp && (if (instance == null) true else instance.useAliPayLogin != false) && UserLoginGreyUtils.isAliLoginEnabled(context)) {
                // Only this first ALI choice sets isQuickLogin to true. A later switch to ALI sets
                // it to false.
                bundle.putBoolean(QUICK_LOGIN_KEY, true)
                applyLoginStrategy(LoginStrategy.ALI).also {
                    stragyType = LoginStrategy.ALI
                }
            } else if (mobTechPlatformType != null && quickLoginEnabled && !TextUtils.isEmpty(quickLoginPhone)) {
                applyLoginStrategy(LoginStrategy.DEFAULT).also {
                    stragyType = LoginStrategy.DEFAULT
                }
            } else {
                applyLoginStrategy(LoginStrategy.NORMAL).also {
                    stragyType = LoginStrategy.NORMAL
                }
            }
        } else {
            applyLoginStrategy(LoginStrategy.PREFERENCE).also {
                stragyType = LoginStrategy.PREFERENCE
            }
        }
        ThirdPartyAuthConfig.addLog("loginStrategy:$stragyType")
        // If the manager has no current strategy, the bundle is dropped, including any
        // isQuickLogin flag. The back icon is always hidden on the first screen.
        val fragment = loginStrategyManager.getCurrentStrategy()
        fragment?.run {
            bundle.putBoolean(FROM_TOKEN_INVALID_KEY, fromTokenInValid)
            bundle.putBoolean(BACK_ICON_VISIBLE_KEY, false)
            applyArguments(bundle)
        }
        // Commits the log after the addLog entry above has been added.
        ThirdPartyAuthConfig.commitLog()
    }

    /**
     * 获取具体登录方式 Fragment
     */
    private fun getCurrentFragment(): Fragment? {
        // Returns null when the manager gives no fragment class. Otherwise the view looks up the
        // fragment already attached for that class.
        val iLoginStrategy = loginStrategyManager.getFragmentClass() ?: return null
        return view.findFragment(iLoginStrategy)
    }

    /**
     * 应用登录方式
     */
    override fun applyLoginStrategy(loginStrategy: LoginStrategy) {
        loginStrategyManager.setLoginStrategy(loginStrategy)
        loginStrategyManager.setFragment(getCurrentFragment())
    }

    /**
     * 切换登录方式
     */
    override fun switchLoginStrategy(curLoginStrategy: LoginStrategy) {
        // Only QUICK is resolved again; any other strategy is applied as given. QUICK stays only
        // with quick login enabled and a cached phone. Otherwise ALI_RECOMMEND gives ALI when
        // Alipay is usable, else NORMAL; WECHAT_RECOMMEND gives WE_CHAT; anything else gives
        // NORMAL. Example: QUICK requested, quickLoginEnabled false and WECHAT_RECOMMEND gives
        // WE_CHAT.
        var curLoginType = curLoginStrategy
        val haveAlipaySp = try {
            UserPlatformUtils.isAlipayInstalled(context)
        } catch (e: Exception) {
            false
        }

        val instance = UserModuleConfigInstance.getConfig()
        val quickLoginPhone = SPHandle.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")

        if (curLoginType == LoginStrategy.QUICK) {
            curLoginType = if (quickLoginEnabled && !TextUtils.isEmpty(quickLoginPhone)) {
                LoginStrategy.QUICK
            } else if(UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND){
                if (haveAlipaySp && if (instance == null) true else instance.useAliPayLogin != false) {
                    LoginStrategy.ALI
                } else {
                    LoginStrategy.NORMAL
                }
            }else if(UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND){
                LoginStrategy.WE_CHAT
            } else {
                LoginStrategy.NORMAL
            }
        }

        // 更新当前登录方式
        applyLoginStrategy(curLoginType)
        val fragment = loginStrategyManager.getCurrentStrategy()
        fragment?.run {
            // NORMAL shows the back icon, and ALI gets isQuickLogin false. Keys not put here stay
            // absent, so the fragment's own defaults apply.
            val bundle = Bundle().apply {
                putBoolean(FROM_TOKEN_INVALID_KEY, fromTokenInValid)

                if (curLoginType == LoginStrategy.NORMAL) {
                    putBoolean(BACK_ICON_VISIBLE_KEY, true)
                }

                if (curLoginType == LoginStrategy.ALI) {
                    putBoolean(QUICK_LOGIN_KEY, false)
                }
            }
            applyArguments(bundle)
        }
    }

    /**
     * Loading is hidden first. A null info or empty infoStr then returns silently, with no message
     * and no strategy switch.
     */
    private fun startAliPayAuth(info: AuthInfo?, fromQuickLogin: Boolean) {
        view.hideLoading()
        if (info == null || TextUtils.isEmpty(info.infoStr)) {
            return
        }
        val aliInfo = AliPayAuthInfo()
        aliInfo.orderInfo = info.infoStr

        // If no "ALIPAY" platform is registered, the run block below only shows the Alipay failure
        // message.
        val platform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
        platform?.let {
            platform.startAuth(context, aliInfo, object : AuthListener {
                // A null model still calls loginByAlipay, with a null authCode.
                override fun onSuccess(model: Any?) {
                    val authModel = model as AliAuthResultModel?
                    loginByAlipay(authModel?.authCode, fromQuickLogin)
                }

                override fun onFailed(code: String, msg: String) {
                    view.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.user_ali_login_fail) else msg)
                    UserUtils.trackAuthFailure(context, code, msg, 1, "支付宝登陆授权环节失败")
                    Logger.e("Login ali fail , code:$code, msg:$msg")

                    // A failed Alipay authorization reports 2, so an ALI strategy falls back to
                    // QUICK or NORMAL depending on fromQuickLogin.
                    switchStrategy(fromQuickLogin, 2)
                }
            })
        } ?: run { view.showMessage(getString(R.string.user_ali_login_fail)) }
    }

    /**
     * resultCode：失败的登录类型。fromQuickLogin：是否是一键登录
     */
    private fun switchStrategy(fromQuickLogin: Boolean?, resultCode: Int?) {
        // Does nothing when no strategy is current. Each branch acts only on the code its own
        // method reports; other strategies ignore every failure.
        val fragment = loginStrategyManager.getCurrentStrategy() ?: return
        val loginStrategy = fragment.getLoginStrategy()

        when(loginStrategy){
            LoginStrategy.PREFERENCE -> {
                // With no saved user, the login type counts as 0, which always switches to QUICK.
                // Otherwise it switches only when the failed type equals the last one. Example:
                // last type 2 and a WeChat failure with 4 keeps the preference screen.
                val loginInfo = LoginInfoListSave.getLatestUser(context)
                val lastLoginType = loginInfo?.loginInfo?.loginType ?: 0
                if (lastLoginType != 0) {
                    if (resultCode == lastLoginType) {
                        switchLoginStrategy(LoginStrategy.QUICK)
                    }
                } else {
                    switchLoginStrategy(LoginStrategy.QUICK)
                }
            }
            LoginStrategy.WE_CHAT -> {
                // Only code 4 switches; a null or any other code leaves WE_CHAT in place.
                if (resultCode == null || resultCode != 4) return
                switchLoginStrategy(LoginStrategy.NORMAL)
            }
            LoginStrategy.ALI -> {
                // Only code 2 switches. fromQuickLogin null counts as false, so the switch goes to
                // NORMAL.
                if (resultCode == null || resultCode != 2) return
                if (fromQuickLogin == true) {
                    switchLoginStrategy(LoginStrategy.QUICK)
                } else {
                    switchLoginStrategy(LoginStrategy.NORMAL)
                }
            }
            else -> {

            }
        }
    }

    // 按验证方式发送短信验证码或跳转语音验证码
    private fun handleVerifyType(info: LoginInfo?) {
        // A null info or verifyType returns early. Values other than the two below do nothing.
        if (info?.verifyType == null) {
            return
        }
        when (info.verifyType) {
            "sms_verification_code" -> {
                //短信验证码
                sendCodeV2(info.mobile)
            }
            "voice_verification_code" -> {
                //语音验证码
                openVoiceCode(info.mobile)
            }
        }
    }

    //短信验证码
    private fun openVerificationCode(mobile: String) {
        // Finishing the view ends the login screen, so opening either code screen ends this
        // presenter's flow.
        VerificationCodeActivity.start(context, mobile, 6)
        view.finish()
    }

    //语音验证码
    private fun openVoiceCode(mobile: String) {
        VoiceCodeActivity.start(context, mobile, 6)
        view.finish()
    }

    /**
     * The request is sent through UserAuthClient; the outcome arrives in the ApiObserver callbacks
     * below.
     */
    private fun sendCodeV2(mobile: String) {
        UserAuthClient.create(LoginService::class.java)
            .sendCaptcha(CaptchaAction(null, mobile, "1"))
            .a(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .a(object : ApiObserver<CaptchaInfo>(this) {
                // When isOk is false, nothing happens after the base callback, and the login
                // screen stays open.
                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    PublicLogger.log("Login ali sendCodeV2 success , mobile:$mobile")
                    if (data.isOk) {
                        //短信验证码
                        openVerificationCode(mobile)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    PublicLogger.log("Login ali sendCodeV2 fail , code:$code,mobile:$mobile")
                    // Failure code 115 switches to the voice-code screen instead of showing an
                    // error. Any other code goes to the presenter's onFailed.
                    when (code) {
                        //语音验证码
                        115 -> openVoiceCode(mobile)
                        else -> this@NewLoginPresenterImpl.onFailed(code, msg)
                    }
                }
            })
    }

    /**
     * The token comes from identity verification. Success goes to onLoginSuccess, and an API
     * failure goes back through onAliLoginFail with isRecommend as fromQuickLogin. Any other
     * outcome only hides loading.
     */
    private fun newEntityVerifyAliLogin(authToken: String, isRecommend: Boolean?) {
        view.showLoading()
        coroutine.launch {
            val entityVerifyResponse = UserEntityVerifyInterceptor.entityVerifyLogin(authToken)
            view.hideLoading()
            when {
                entityVerifyResponse.isSuccess -> onLoginSuccess(entityVerifyResponse.data)
                entityVerifyResponse.isApiFailed -> {
                    onAliLoginFail(entityVerifyResponse.data, entityVerifyResponse.code, entityVerifyResponse.msg, isRecommend)
                }
            }
        }
    }

    /**
     * Only the Alipay paths call this: after identity verification and from loginByAlipay. A
     * missing token shows the Alipay failure message and skips checkLogin.
     */
    private fun onLoginSuccess(info: LoginInfo?) {
        view.hideLoading()
        if (info == null || TextUtils.isEmpty(info.token)) {
            view.showMessage(getString(R.string.user_login_ali_fail))
            return
        }

        // First logins also fire registration events keyed by guid before the common check.
        if (info.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", info.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.trackEvent(context, EmptyUtils.emptyIfNull(info.guid), "__register")
        }
        checkLogin(2, info)
    }

    private fun verifyAliLogin(authUrl: String?, authToken: String?, extra: String?, isRecommend: Boolean?) {
        // Both the URL and the token are required. The first callback receives a new token and
        // retries login; the second only shows an error.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_login_ali_fail))
            return
        }

        UserEntityVerifyInterceptor.startIdentityVerify(context, authUrl, authToken, extra, { token ->
            newEntityVerifyAliLogin(token, isRecommend)
        }, {
            view.showMessage(getString(R.string.user_entity_verify_error))
        })

    }

    /**
     * Dispatches on the server code. 6005 restarts identity verification with fromQuickLogin
     * false. 51000 changes strategy, and 7000 sends a code. 7001 opens phone confirmation and
     * finishes. Other codes report, track and call switchStrategy with 2.
     */
    private fun onAliLoginFail(info: LoginInfo?, code: Int, msg: String?, fromQuickLogin: Boolean?) {
        Logger.e("Login ali fail , code:$code,mobile:${info?.mobile},msg:$msg")
        when (code) {
            6005 -> {
                verifyAliLogin(info?.authUrl, info?.authToken, null, false)
            }
            51000 -> {
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                val platformType = MobTechAuthUtil.getPlatformType(context)
                if (platformType != null && quickLoginEnabled) {
                    // This path stores the new strategy without applying fragment arguments or
                    // committing the log.
                    applyLoginStrategy(LoginStrategy.DEFAULT).also {
                        ThirdPartyAuthConfig.addLog("loginStrategy:${LoginStrategy.DEFAULT}")
                    }
                } else {
                    applyLoginStrategy(LoginStrategy.NORMAL).also {
                        ThirdPartyAuthConfig.addLog("loginStrategy:${LoginStrategy.NORMAL}")
                    }
                }
            }
            7000 -> {
                PublicLogger.log("Login ali fail , code:${code},mobile:${info?.mobile},verifyType:${info?.verifyType}")
                // The message is shown only when present, but the verification step runs either
                // way.
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                handleVerifyType(info)
            }
            7001 -> {
                PublicLogger.log("Login ali fail , code:${code},mobile:${info?.mobile}")
                // The whole LoginInfo, which may be null, goes to the confirm-phone screen under
                // "LoginInfo".
                val bundle = Bundle().apply {
                    putSerializable("LoginInfo", info)
                }
                UserConfirmPhoneActivity.start(context, bundle)
                view.finish()
            }
            else -> {
                onFailed(code, msg)
                UserUtils.trackLoginFailure(context, code, msg, 1, "支付宝登陆授权环节失败")

                switchStrategy(fromQuickLogin, 2)
            }
        }
    }

    private fun clearLoginInfoCache() {
        // The callback overrides nothing, so no code here reacts when the logout command finishes.
        var command = object : LogoutCommand.Callback {}

        var logoutCommand = LogoutCommandImpl(context, command)
        logoutCommand.execute()
    }

    override fun onWeChatLogin(isWeChatEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        view.showLoading()
        // The auth info is fetched from LoginService before WeChat is called. Outcomes that are
        // neither success nor API failure only hide loading.
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java)
                .getAuthInfo(AuthAction())
                .await()
            view.hideLoading()
            when {
                response.isSuccess -> startWeChatAuth(response.data, isWeChatEasyLogin)
                response.isApiFailed -> {
                    if (context != null) {
                        val activity = context as LoginActivity
                        // The failure message and strategy switch are skipped once the activity is
                        // finishing or destroyed.
                        if (!activity.isDestroyed && !activity.isFinishing)  {
                            view.showMessage(context.getString(R.string.user_login_fail))
                            switchStrategy(null, 4)
                        }
                    }
                }
            }
        }
    }

    private fun loginByWeChat(obj: JSONObject?) {
        // A missing code becomes an empty string and is still sent, with 0 as the first
        // WeChatLoginAction argument.
        val code = obj.optValue(Constants.keyCode, "")
        weChatLoginPresenterImpl.onWeChatLogin(WeChatLoginAction(0, code), object : WeChatLoginPresenter.WeChatLoginResult {
            override fun onResponse(response: HiResponse<LoginInfo>?) {
                // With a null response these become the text "null". Kotlin's toString on a null
                // value gives that, so the exposure event still fires.
                val isSuccess = response?.isSuccess.toString()
                val code = response?.code.toString()
                val msg = response?.msg
                val duration = UserLoginUbt.getLoginDuration()
                UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "微信登录", isSuccess, code, msg, duration = duration)
            }

            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "微信登录")
            }

            override fun onFailure(response: HiResponse<LoginInfo>?) {
                // A null response gives no toast and no strategy switch.
                response?.run {
                    showFailToast(code, msg)
                }
            }

            override fun onSuccess(response: HiResponse<LoginInfo>?) {
                checkLogin(4, response?.data)
            }

        })

    }

    private fun loginByAlipay(authCode: String?, fromQuickLogin: Boolean) {
        // Only logins from quick login are marked with RECMD_ALIPAY; other logins send an empty
        // riskType.
        var riskType = if (fromQuickLogin) "RECMD_ALIPAY" else ""
        alLoginImpl.startLogin(LoginAuthAction(authCode, AppUtils.getClientParam(getContext()), riskType), object : AlLoginI.AlLoginResult {
            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "支付宝登录")
            }

            override fun onFailure(response: HiResponse<LoginInfo>?) {
                // A null response is ignored, so no failure handling or switch happens.
                if (response == null) {
                    return
                }
                onAliLoginFail(response.data, response.code, response.msg, fromQuickLogin)
            }

            override fun onSuccess(response: HiResponse<LoginInfo>?) {
                onLoginSuccess(response?.data)
            }

            // Every completion sends one exposure under the default page. Quick-login completions
            // send a second one with the Alipay login page and dot codes.
            override fun onComplete(response: HiResponse<LoginInfo>?) {
                val isSuccess = response?.isSuccess.toString()
                val code = response?.code.toString()
                val msg = response?.msg
                val duration = UserLoginUbt.getLoginDuration()
                UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "支付宝登录", isSuccess, code, msg, duration = duration)
                if (fromQuickLogin) {
                    val isSuccess = response?.isSuccess.toString()
                    val code = response?.code.toString()
                    val msg = response?.msg
                    val duration = UserLoginUbt.getLoginDuration()
                    UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "支付宝登录", isSuccess, code, msg, pageCode = "usr_Alipay_Login_Page", dotName = "usr_alipay_login_result", dotCode = "usr_alipay_login_result", duration = duration)
                }
            }
        })
    }

    private fun trackClickLogin() {
        val iLoginStrategy = loginStrategyManager.getCurrentStrategy()
        val pageName: String
        // The click is attributed to the quick-login page only when the current strategy is QUICK;
        // a missing strategy counts as the normal page.
        if (iLoginStrategy?.getLoginStrategy() == LoginStrategy.QUICK) {
            pageName = "APP_一键登录页"
        } else {
            pageName = "APP_登录页"
        }
        UbtUtil.addPlatformClickBtn(pageName, "APP_登录_支付宝快登", null)
    }

    override fun onAliLogin(isAlEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        view.showLoading()
        // Success passes isAlEasyLogin on as fromQuickLogin. The click event, the saved begin time
        // and trackClickLogin run after the response, whatever the outcome.
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java)
                .getAuthInfo(AuthAction())
                .await()
            view.hideLoading()
            when {
                response.isSuccess -> startAliPayAuth(response.data, isAlEasyLogin)
                response.isApiFailed -> {
                    UserUtils.trackLoginFailure(context, response.code, response.msg, 1, "支付宝登陆授权环节失败")
                    switchStrategy(isAlEasyLogin, 2)
                }
            }
            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)
            SPHandle.getInstance(context, "sp_user_login_action_begin_time_config")
                .putString("user_login_action_begin_time", UserUtils.formatDateTime(Date()))
            trackClickLogin()
        }
    }

    override fun onLoginSuccess() {
        // Does nothing unless the screen was opened for an invalid token. In that case it resets
        // MessageReposity and then navigates to "/app/home".
        if (fromTokenInValid) {
            MessageReposity.reset()
            HelloRouter.build(context, "/app/home").navigate()
        }
    }
}
