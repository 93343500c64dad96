/*
 * Runs the one-tap phone login screen. It puts three sign-in routes (operator one-tap, WeChat and
 * Alipay) behind a single protocol-consent flag. When the flag is false, each route builds its own
 * confirm dialog once and keeps it, and confirming flips the flag and continues that route. The
 * operator route gets a token from the SDK, posts it to the quick-login API and routes the reply:
 * success goes to loginCheck, and failures branch by error code into the account-exception dialog,
 * identity verification, SMS or voice code pages, or a strategy switch. Strategy switches go
 * through the LoginStrategyListener set by attachContext and do nothing until it has been called.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.router.Router
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionDialogFragment
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionPresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.holder.ExtendValueHolder
import com.cytavel.userbundle.business.login.contract.AccountExceptionCallback
import com.cytavel.userbundle.business.login.contract.LoginStrategyListener
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.utils.UserLoginUtils
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The init block casts the constructor's context to BaseActivity, so building the presenter with
 * any other context throws ClassCastException.
 */
class QuickLoginPresenterImpl(context: Context, view: QuickLoginPresenter.QuickLoginView)
    : AbstractPresenter(context, view), QuickLoginPresenter {
    /**
     * Set only by attachContext. Every strategy switch below goes through it with ?. and silently
     * does nothing while it is null.
     */
    private var loginCallback: LoginStrategyListener? = null
    //协议是否被选中
    private var isProtocolCheck = false
   //是否是登录过期跳转登录页面
    private var isFromTokenInvalid = false
    /**
     * Each confirm dialog is created on first need and reused while the flag stays unchecked.
     * detachView drops the references, so the next gated call builds a new one.
     */
    private var aliProtocolDialog: EasyBikeDialog? = null
    private var quickLoginProtocolDialog: EasyBikeDialog? = null
    private var wechatProtocolDialog: EasyBikeDialog? = null
    /**
     * Public and nullable because detachView clears it. Later view calls use ?., so a coroutine or
     * SDK callback that arrives after detach touches no view.
     */
    var view: QuickLoginPresenter.QuickLoginView? = view
    /**
     * Lazy, but init touches it immediately to install the success listener, so in practice it is
     * built during construction.
     */
    private val loginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, view) }
    private val swipeCaptcha: HelloSwipeCaptcha by lazy { HelloSwipeCaptcha(context) }
    private val accountExceptionDialogFragment: AccountExceptionDialogFragment by lazy {
        AccountExceptionDialogFragment()
    }
    /**
     * Read once at construction. A null config, or a null icon in it, falls back to the bundled
     * drawables in toggleProtocolCheck.
     */
    private val initConfig : UserModuleInitConfig? = UserConfigProvider.instance.getUserModuleInitConfig()
    /**
     * Created in init and never replaced. Its callback feeds handleLoginSuccess, so
     * account-exception logins share the normal success tail.
     */
    private var accountExceptionDialogManager: AccountExceptionPresenter? = null
    //一键鉴权加载弹窗
    private val loadingDialog: HMUILoadingDialog by lazy { HMUILoadingDialog(context) }

    /**
     * A context that does not implement LoginStrategyListener, or a null one, makes this cast throw, so
     * call this only with the hosting activity.
     */
    override fun attachContext(context: Context) {
        loginCallback = context as LoginStrategyListener
    }

    override fun restoreState(bundle: Bundle?) {
        // A null bundle or a missing key both give false. The key is read exactly as spelled here.
        isFromTokenInvalid = bundle?.getBoolean("isFromTokenInValid") ?: false
    }

    init {
        // Order on success: clear the view's loading, hide the auth dialog, open "/app/home" only
        // when the screen came from token expiry, then finish the view.
        loginCheck.setOnLoginSuccessListener {
                this.view?.setLoading(false)
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                if (isFromTokenInvalid) {
                    Router.openPath(context, "/app/home")
                }
                this.view?.finish()
        }
        // The trailing 3 matches the login type that handleLoginSuccess passes to loginCheck.login
        // and reports as loginType.
        accountExceptionDialogManager = AccountExceptionPresenter(accountExceptionDialogFragment,
            context as BaseActivity, coroutine, 3)
        accountExceptionDialogManager?.setListener(object : AccountExceptionCallback {

            // Only the message reaches the view; errCode is dropped.
            override fun onLoginFailed(errCode: Int, errMsg: String) {
               this@QuickLoginPresenterImpl.view?.showMessage(errMsg)
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                handleLoginSuccess(loginInfo)
            }
        })
    }

    override fun openProtocolPage(type: String) {
        ProtocolStatusDialogUtils.openProtocolPage(context, type)
    }

    override fun loginWithPhone(token: String, bizId: String?) {
        // The consent check runs first and may only show a dialog. Both tracking events below fire
        // either way, before any auth happens.
        checkQuickLoginProtocolStatus(bizId, token)
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck",
            "usr_One_click_login", token)
        UserLoginUbt.userModuleExpose(context,UserLoginUbt.getLoginGuid(),"一键登录")
    }

    override fun getProtocolName(type: String?): String? {
        // A null type is passed on as an empty string.
        return ProtocolStatusDialogUtils.getProtocolName(context, type ?: "")
    }

    override fun loginWithWeChat() {
        UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
        // Unchecked: build the WeChat dialog once, whose confirm marks consent and starts auth.
        // Checked: go straight to auth.
        if (!isProtocolCheck) {
            if (wechatProtocolDialog == null && context != null) {
                val protocolText = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context)
                val protocolHelloTextView = ProtocolStatusDialogUtils.createProtocolView(context, protocolText)
                wechatProtocolDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, protocolHelloTextView, {
                    toggleProtocolCheck()
                    startWeChatAuth()
                })
            }
            // The isShowing guard keeps repeated taps from calling show on a dialog that is
            // already up.
            if (wechatProtocolDialog != null && !wechatProtocolDialog!!.isShowing) {
                wechatProtocolDialog?.show()
            }
        } else {
            startWeChatAuth()
        }
    }

    override fun startQuickLogin() {
        // No-op when attachContext was never called.
        if (loginCallback != null) {
            loginCallback?.onStrategyChanged(LoginStrategy.QUICK)
        }
    }

    override fun resetLogin() {
        loginCallback?.reset()
    }

    override fun goToPasswordLogin() {
        if (loginCallback != null) {
            loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
        }
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_Switch_numbers")
    }

    override fun detachView() {
        // Only the references are cleared; nothing is dismissed here.
        view = null
        if(aliProtocolDialog != null)
            aliProtocolDialog = null
        if(quickLoginProtocolDialog != null)
            quickLoginProtocolDialog = null
        if(wechatProtocolDialog != null)
            wechatProtocolDialog = null
    }

    override fun checkAgreement() {
        ProtocolStatusDialogUtils.openLoginProtocol(this.context)
    }

    override fun loginWithAlipay() {
        //设置阿里登录弹窗
        checkAliProtocolStatus()
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_click_alipay")
    }

    /**
     * Toggles the protocol checkbox: it shows the icon for the new state,
     * then flips isProtocolCheck. The confirm dialogs call it to mark the protocol agreed, which
     * is only correct while it is unchecked.
     */
    override fun toggleProtocolCheck() {
        // Worked case: with isProtocolCheck false, the checked icon (from config, else the bundled
        // drawable) is shown, and then the flag becomes true. If both sources give null, no icon
        // is shown but the flag still flips.
        var drawable:Drawable?= null
        if(isProtocolCheck){
            drawable = initConfig?.protocolUncheckedCircleImage?:context?.getDrawable(R.drawable.user_drawable_protocol_uncheck)
        }else{
            drawable = initConfig?.protocolCheckedCircleImage?:context?.getDrawable(R.drawable.user_drawable_protocol_checked)
        }
        if(drawable != null)
            view?.showProtocolCheckIcon(drawable)
        isProtocolCheck = !isProtocolCheck

    }

    /**
     * Two click events are tracked, a loading indicator is shown and the problems list is fetched
     * under the config key below. The view receives it as a mutable copy.
     */
    override fun loadProblems() {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_problem")
        var problems: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        coroutine.launch {
            val action = UserConfigApolloAction()
            action.configKey = "login.encounter.problems"
            try {
                val response = ServiceLocator.getService(LoginApi::class.java).fetchUserConfigProblems(action).awaitHiResponse()
                // Hidden as soon as any response arrives, before success is checked.
                view?.hideLoading()
                // A success reply with null data is treated as a failure and goes to onFailed.
                if (response.isSuccess && response.data != null) {
                    try {
                        problems = response.data
                        view?.showProblems(problems.toMutableList())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null message is replaced by a fixed fallback before onFailed.
                    response.msg = response.msg ?: "获取数据失败"
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any thrown exception, network or parsing, ends here with code -1 and a fixed
                // resource string.
                onFailed(-1, context.resources.getString(2131822428))
            }
        }
    }

    /**
     * The dialog is built only on the first unchecked call. Its confirm action keeps the token and
     * bizId of that call until detachView clears the dialog.
     */
    private fun checkQuickLoginProtocolStatus(bizId: String?,
                                              token: String?){
        if(!isProtocolCheck) {
            if (quickLoginProtocolDialog == null && context != null) {
                val protocolText = ProtocolStatusDialogUtils.getQuickLoginProtocolText(context, bizId)
                val protocolHelloTextView = ProtocolStatusDialogUtils.createProtocolView(context, protocolText)
                quickLoginProtocolDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, protocolHelloTextView, {
                    toggleProtocolCheck()
                    startPlatformAuth(token)
                })
            }
            if (quickLoginProtocolDialog != null && !quickLoginProtocolDialog!!.isShowing) {
                quickLoginProtocolDialog?.show()
            }
        }else{
            startPlatformAuth(token)
        }
    }

    /**
     * Same shape as the WeChat and one-tap gates, ending in startAlipayAuth.
     */
    private fun checkAliProtocolStatus() {
        if (!isProtocolCheck) {
            if (aliProtocolDialog == null && context != null) {
                val protocolText = ProtocolStatusDialogUtils.getAliLoginProtocolText(context)
                val protocolHelloTextView = ProtocolStatusDialogUtils.createProtocolView(context, protocolText)
                aliProtocolDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, protocolHelloTextView, {
                    toggleProtocolCheck()
                    startAlipayAuth()
                })
            }
            if (aliProtocolDialog != null && !aliProtocolDialog!!.isShowing) {
                aliProtocolDialog?.show()
            }
        } else {
            startAlipayAuth()
        }
    }

    private fun startAlipayAuth() {
        // Acts only when the context is a live LoginActivity; otherwise the route ends with no
        // feedback.
        if (context is LoginActivity) {
            (context as LoginActivity).run {
                if (!isDestroyed && !isFinishing) {
                        checkAlipayAuth(false)
                }
            }
        }
    }

    private fun startWeChatAuth() {
        // Same guard as startAlipayAuth, for WeChat.
        if (context is LoginActivity) {
            (context as LoginActivity?)!!.run {
                if (!isDestroyed && !isFinishing) {
                        checkWeChatAuth(false)
                }
            }
        }
    }
    /**
     * Worked path: show the loading dialog and read the operator SDK type. If it is null, or no
     * platform is registered for it, platform stays null and fallbackToQuickLogin hides loading
     * and switches to the QUICK strategy. Otherwise the SDK result comes back through the
     * listener.
     */
    private fun startPlatformAuth(token: String?) {
        // The local copy is what the listener below captures.
        val context = context
        UserLoginUbt.initLoginTag()
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录", null)
        CantCancelLoadingDialogHelper.showLoading(context, loadingDialog, getString(R.string.login_wait_info))
        // 获取当前平台
        var platform: QuickLoginPlatform? = null
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
        val pType = MobTechAuthUtil.getPlatformType(context)

        if (sdkType != null) {
            UserLoginUbt.onExchangeTokenExpose(context)

            val targetPlatform = HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?

            if (targetPlatform != null) {
                targetPlatform.startAuth(context, object : AuthListener<String?> {
                    // Only a non-null SDK result moves on to the server request.
                    override fun onSuccess(t: String?) {
                        if (t != null) {
                            requestQuickLogin(token, t, sdkType, pType)
                            UserLoginUbt.onExchangeTokenResultExpose(context, null, null, "true")
                        }
                    }

                    // SDK failure hides loading before handleLoginError switches strategy.
                    override fun onFailed(code: String, errorMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        handleLoginError(code, errorMsg)
                        UserLoginUbt.onExchangeTokenResultExpose(context, code, errorMsg, "false")
                    }
                })
                // Set right after startAuth returns, so a started auth never triggers the
                // fallback, whatever its later outcome.
                platform = targetPlatform
            }
        }

        if (platform == null) {
            fallbackToQuickLogin()
        }
    }

    /**
     * 滑块验证通过后发起一键登录
     */
    private fun showSwipeCaptcha(token: String?, aliToken: String?, platSdkType: String?) {
        // On success it reads the SDK type and carrier fresh and reuses the given tokens for
        // requestQuickLogin. A null SDK type at that point does nothing.
        swipeCaptcha.show(object : OnSwipeCaptchaListener {
            override fun onFail(errcode: Int, msg: String?) {
                // Both callbacks return early when the hosting activity is destroyed or finishing,
                // so no error routing runs on a dead screen.
                if (isActivityGone(context as BaseActivity)) {
                    return
                }
                // Error code 2000 gets a fixed resource message instead of the SDK text; a null
                // msg becomes empty.
                val message = if (errcode == 2000) getString(2131823357) else msg ?: ""
                handleLoginError(errcode.toString(), message)
            }

            override fun onSuccess() {
                if (isActivityGone(context as BaseActivity)) {
                    return
                }
                val sdkType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
                val pType = MobTechAuthUtil.getPlatformType(context)
                if (sdkType != null) {
                    requestQuickLogin(token, aliToken, sdkType, pType)
                }
            }
        })
    }

    /**
     * 是否已销毁或正在结束
     *
     * @param activity Activity
     * @return Boolean
     */
    private fun isActivityGone(activity: Activity): Boolean {
        // True once the activity is destroyed or has started finishing.
        return activity.isDestroyed || activity.isFinishing
    }


    /**
     * 降级使用一键登录
     */
    private fun fallbackToQuickLogin() {
        // Hides the loading dialog first, since this runs after startPlatformAuth showed it.
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
        if (loginCallback != null) {
            loginCallback?.onStrategyChanged(LoginStrategy.QUICK)
        }
    }

    private fun requestQuickLogin(token: String?,
                                  aliToken: String?,
                                  platSdkType: String,
                                  platformType: String?) {
        // Builds the request on the presenter's coroutine scope and awaits the API. The reply is
        // routed to success or failure handling and then tracked.
        coroutine.launch {
            val useCase = ServiceLocator.getService(LoginApi::class.java)
            val request = QuickLoginRequest()
            var cardType : String
            // For "CMCC" the auth result is the user token itself. Any other SDK type returns a
            // JSON object, and fields missing from it become empty strings through optString. A
            // null or non-JSON result makes the JSONObject constructor throw, which hides the
            // loading and goes to the error path.
            if ("CMCC" == platSdkType) {
                request.userToken = aliToken
                // CMCC sends cardNumType "1" with the raw token; other SDK types send "6" with the
                // four JSON fields.
                cardType = "1"
            }else {
                val JSONObject  = try {
                    JSONObject(aliToken)
                } catch (e: Exception) {
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                    handleLoginError("-1", e.message)
                    return@launch
                }
                request.processId = JSONObject.optString("processId")
                request.userToken = JSONObject.optString("token")
                request.authCode = JSONObject.optString("authCode")
                request.opToken = JSONObject.optString("opToken")
                cardType = "6"
            }

            request.cardNumType = cardType

            // Carrier codes map CM to 0, CU to 1 and CT to 2. Any other or null code leaves
            // mobileType unset.
            if ("CM" == platformType) request.mobileType = 0
            if ("CU" == platformType) request.mobileType = 1
            if ("CT" == platformType) request.mobileType = 2

            // Location and client id come from shared singletons at send time, not from the moment
            // of auth.
            request.adCode = LocationManager.getInstance().getAdCode()
            request.cityCode = LocationManager.getInstance().getCityCode()
            request.latitude = LocationManager.getInstance().getCurLatLng().latitude.toString() + ""
            request.longitude = LocationManager.getInstance().getCurLatLng().longitude.toString() + ""
            request.clientId = ClientIdStore.getClientId(context)
            val response = useCase.quickLogin(request).awaitHiResponse()
            // A reply that is neither a success nor an API failure gets no handling here, but is
            // still tracked below.
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleLoginFailure(response.data, response.code, response.msg,token,aliToken,platSdkType)
            }
            // The result is tracked after handling, with success flag, code, message and elapsed
            // login time.
            UserLoginUbt.userResultExpose(context,UserLoginUbt.getLoginGuid(),"一键登录",response.isSuccess.toString(),response.code.toString(),response.msg,loginDuration = UserLoginUbt.getLoginDuration())
        }
    }

    /**
     * 实名认证后再登录
     */
    private fun verifyQuickLogin(
        authUrl: String?,
        authToken: String?,
        token: String?,
        aliToken: String?,
        platSdkType: String?
    ) {
        // Both the URL and the token must be non-empty. Otherwise it goes to handleLoginError with
        // a fixed message, which also switches strategy.
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            // The verifier's token is passed on to verifyEntityThenLogin. Its failure callback
            // only shows a message.
            IdentityVerifier.verifyIdentity(context, authUrl, authToken, token, { verifyToken: String ->
                verifyEntityThenLogin(verifyToken, token, aliToken, platSdkType)
            }, {
                view?.showMessage(getString(2131823971))
            })
            return
        }
        handleLoginError("", getString(2131822110))
    }

    /**
     *
     * @param info String
     */
    private fun verifyEntityThenLogin(
        info: String?,
        token: String?,
        aliToken: String?,
        platSdkType: String?
    ) {
        // Routes the reply exactly as requestQuickLogin does, so a second 6005 starts identity
        // verification again.
        this@QuickLoginPresenterImpl.view?.showLoading()
        coroutine.launch {
            // A null info is sent as an empty string.
            val response = IdentityVerifier.verifyLogin(info ?: "")
            this@QuickLoginPresenterImpl.view?.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleLoginFailure(
                    response.data,
                    response.code,
                    response.msg,
                    token,
                    aliToken,
                    platSdkType
                )
            }
        }
    }

    /**
     * 登陆成功后统一方法
     * @param info LoginInfo
     */
    private fun handleLoginSuccess(info: LoginInfo) {
        // The login type 3 given to loginCheck here matches the 3 passed to the account-exception
        // presenter in init.
        loginCheck.login(3, info)
        // Registration attribution, signup and register events fire only when the server flags
        // this as the user's first login.
        if (info.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", info.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserLoginUtils.reportUserEvent(context, CollectionUtils2.format(info.guid), "__register")
        }
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录成功", null)
        // Sent on every success, first login or not.
        val map = hashMapOf("loginType" to "3")
        UbtUtil.addPlatformCustomEvent("user.login.success", map)
    }

    /**
     * 登陆失败后统一处理方法
     * @param loginInfo LoginInfo?
     * @param errorCode Int
     * @param errorMsg String?
     */
    private fun handleLoginFailure(
        loginInfo: LoginInfo?,
        errorCode: Int,
        errorMsg: String?,
        token: String?,
        aliToken: String?,
        platSdkType: String?
    ) {
        // 错误码 99 不做处理，只关闭加载框
        if (errorCode != 99) {
            // Worked routing: 99 skips all handling; 6001 opens the account-exception dialog with
            // mobile and verifyCode defaulting to empty; 6005 starts identity verification; 7000
            // sends a code and shows the message if there is one; any other code goes to
            // handleLoginError. Every code, including 99, hides loading afterwards.
            when (errorCode) {
                6001 -> {

                    accountExceptionDialogManager?.showAccountExceptionDialog(loginInfo?.mobile ?: "", loginInfo?.verifyCode ?: "")
                }
                6005 -> {
                    verifyQuickLogin(loginInfo?.authUrl, loginInfo?.authToken, token, aliToken, platSdkType)
                }
                7000 -> {
                    Logger.log("Login fail , code:${errorCode},mobile:${loginInfo?.mobile},verifyType:${loginInfo?.verifyType}")
                    sendVerificationCode(loginInfo)
                    if (!errorMsg.isNullOrEmpty())
                        onFailed(errorCode, errorMsg!!)
                }
                else -> handleLoginError(errorCode.toString(), errorMsg)
            }
        }
        // Outside the when block, so it runs for every error code.
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
    }

    /**
     * 验证码类型
     * @param loginInfo LoginInfo?
     */
    private fun sendVerificationCode(loginInfo: LoginInfo?) {
        loginInfo?.let {
            // Any other verifyType, or a null loginInfo, sends nothing and leaves the screen in
            // place.
            when (it.verifyType) {
                "sms_verification_code" -> sendSmsCode(it.mobile)
                "voice_verification_code" -> navigateToVoiceCode(it.mobile)
            }
        }
    }

    /**
     * 调用发送短信验证码
     * @param mobile String
     */
    private fun sendSmsCode(mobile: String) {
        // Results are observed on the main thread. Only an emitted item moves to the code page;
        // onError and onComplete take no action.
        ServiceLocator.getService(LoginApi::class.java)
            .observeCaptcha(CaptchaAction(null, mobile, "1"))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                    navigateToVerificationCode(mobile)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 发送短信验证码后跳转到验证码页面
     * @param mobile String
     */
    private fun navigateToVerificationCode(mobile: String) {
        // The code page is started before this view finishes.
        VerificationCodeActivity.start(context, mobile, 6)
        view?.finish()
    }

    /**
     * 跳转到语音验证码页面
     * @param mobile String
     */
    private fun navigateToVoiceCode(mobile: String) {
        // Same order as the SMS path: start the voice page, then finish.
        VoiceCodeActivity.start(context, mobile, 6)
        view?.finish()
    }

    /**
     * 处理失败提示
     * @param code String
     * @param msg String?
     */
    private fun handleLoginError(code: String, msg: String?) {
        //根据灰度弹出提示阿里登录或者微信登录

        if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND) {
            // The grey setting picks the fallback. Under the WeChat recommendation, switch to
            // WeChat if it is installed and to NORMAL otherwise.
            if (AuthUtils.isWeChatInstalled(context, Constants.getWeChatAppId())) {
                if (loginCallback != null) {
                    loginCallback?.onStrategyChanged(LoginStrategy.WE_CHAT)
                }
            } else {
                if (loginCallback != null) {
                    loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
                }
            }
        } else if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND) {
            // Under the Alipay recommendation, switch to ALI if it is installed. Not installed, or
            // an exception while checking, gives NORMAL.
            try {
                if (UserPlatformUtils.isAlipayInstalled(context)) {
                    if (loginCallback != null) {
                        loginCallback?.onStrategyChanged(LoginStrategy.ALI)
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
                    }
                }
            } catch (e: Exception) {
                if (loginCallback != null) {
                    loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
                }
            }
        } else {
            // Any other recommendation value falls back to NORMAL.
            if (loginCallback != null) {
                loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
            }
        }
        // The user always sees the generic network error; code and msg go only to the tracking
        // event.
        view?.showMessage(getString(R.string.user_net_error))
        val bundle = BasePointUbtEvent("apmError_onelogin", "usr")
        bundle.putBusinessInfo("errorCode", code)
        bundle.putBusinessInfo("errorMsg", msg)
        val extendedParam = ExtendValueHolder.getExtendValue()
        // extend_value is attached only when the holder returns a non-empty value.
        if (!TextUtils.isEmpty(extendedParam)) {
            bundle.putBusinessInfo("extend_value", extendedParam)
        }
        UbtTracker.getInstance().track(bundle)
    }

}
