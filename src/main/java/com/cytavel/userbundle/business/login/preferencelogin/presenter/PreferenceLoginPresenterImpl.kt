/*
 * Drives the preference-login screen: it starts a WeChat, Alipay or carrier quick login and sends
 * the user back to the quick strategy when any of them fails. While isSwitchedMode is false, each
 * path first shows a cached agreement dialog, and that dialog's confirm callback calls onPause
 * (flipping the mode) before launching. The carrier path runs showQuickLoginDialog, then
 * launchPlatformAuth, platform.startAuth and performQuickLogin, which posts to LoginApi.quickLogin
 * and hands success to loginModel. Errors go through showError, which shows text and calls
 * onBackClick, and onDestroy fetches and shows the "login.encounter.problems" list.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.contract.LoginStrategyListener
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenter.PreferenceLoginView
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch
import org.json.JSONObject

class PreferenceLoginPresenterImpl(context: Context, view: PreferenceLoginView?) : AbstractPresenter(context, view), PreferenceLoginPresenter {
    /**
     * Set from the constructor in init, replaced by setView and cleared by onCreate. Every view
     * call below is a safe call, so a null view turns those calls into no-ops.
     */
    private var view: PreferenceLoginView?=null
    /**
     * While false, each login path shows an agreement dialog first. While true, it launches
     * directly. Only onPause changes it.
     */
    private var isSwitchedMode = false
    /**
     * First read in init, right after this.view is assigned, so the presenter is built with the
     * constructor's view.
     */
    private val loginModel: LoginPresenter by lazy { LoginPresenter(context, this.view as LoginContract.LoginView?) }
    /**
     * Stays null unless attachContext gets a context that implements LoginStrategyListener;
     * onResume then does nothing.
     */
    private var loginDelegate: LoginStrategyListener? = null

    /**
     * These three dialogs are built on first use and reused. onCreate nulls them, so the next
     * request builds a fresh one.
     */
    private var alipayDialog: EasyBikeDialog? = null
    private var wechatDialog: EasyBikeDialog? = null
    private var preferredDialog: EasyBikeDialog? = null


    /**
     * Shown by launchPlatformAuth and hidden on each failure path of that flow. On success it is
     * hidden by the jump listener set in init.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(
            context
        )
    }

    init {
        this.view = view
        // This listener is the only place the successful quick-login path hides loading; it also
        // finishes the view.
        loginModel.setJumpPageListener {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            this.view?.finish()
        }
    }

    /**
     * After this, showError only hides nothing and onBackClick no longer switches strategy,
     * because both check the view.
     */
    override fun onCreate() {
        view = null
        alipayDialog = null
        wechatDialog = null
        preferredDialog = null
    }

    /**
     * A context that does not implement the listener leaves the delegate null rather than
     * throwing.
     */
    override fun attachContext(context: Context?) {
        loginDelegate =  context as? LoginStrategyListener
    }

    fun setView(view: PreferenceLoginView?) {
        this.view = view
    }

    fun getView() = view

    override fun openUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            // An empty url opens the layer page with its button hidden. A non-empty value is
            // used directly as the route URL.
            UrlRouter.from(context)
                .setUrl(UrlBuilder.build("layer?showBtn=false"))
                .start()
        } else {
            UrlRouter.from(context)
                .setUrl(url)
                .start()
        }
    }

    override fun loginWithThisAccount(phone: String?, type: Int) {
        val manner: String?
        when (type) {
            // Code 4 goes through loginWithWeChat and code 2 through loginWithAlipay. Any other
            // code shows the default error, which also switches back to the quick strategy.
            4 -> {
                manner = "微信"
                loginWithWeChat()
            }
            2 -> {
                manner = "支付宝"
                loginWithAlipay()
            }
            else -> {
                manner = ""
                showError(null)
            }
        }

        // Fires after dispatch for every type, including unknown codes, where manner is sent as an
        // empty string.
        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "usr_sug_preferred_login_type",
            "usr_login_this_account", null, manner
        )
    }

    private fun showError(msg: String?) {
        // A null or empty msg falls back to the fixed text; for example, showError("") shows the
        // default message.
        var message = if (!TextUtils.isEmpty(msg)) msg else "偏好登录异常，请选用其它登录方式"
        view?.showError(message!!)
        onBackClick()
    }

    override fun onPause() {
        // The icon is picked from the mode before flipping: false gives the to-other tag and then
        // the mode becomes true. Two calls return to the start state.
        view?.setSwitchTag(if (!isSwitchedMode) R.drawable.user_ic_recommend_login_to_other_tag else R.drawable.user_ic_recommend_login_to_quick_tag)
        this.isSwitchedMode = !isSwitchedMode
    }

    /**
     * 重置状态
     */
    override fun onResume() {
        loginDelegate?.reset()
    }

    override fun onDestroy() {
        var problems: List<ProblemInfo>
        view?.showLoading()
        // coroutine comes from AbstractPresenter; loading is shown before the request starts.
        coroutine.launch {
            val action = UserConfigApolloAction()
            action.configKey = "login.encounter.problems"
            try {
                val resp = ServiceLocator.create(LoginApi::class.java).fetchUserConfigProblems(action).awaitHiResponse()
                // Hidden as soon as a response arrives, before success is checked. The exception
                // path below goes straight to onFailed.
                view?.hideLoading()
                if (resp.isSuccess && resp.data != null) {
                    try {
                        problems = resp.data
                        view?.showLoginProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Fills in a default so onFailed always receives text when the server sent no
                    // message.
                    resp.msg = resp.msg ?: "获取数据失败"
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request or await is reported with code -1 and a string
                // resource.
                onFailed(-1, context.resources.getString(2131822496))
            }
        }
    }

    /**
     * Switches to LoginStrategy.QUICK only when a view is set and the context is a LoginActivity
     * that is neither destroyed nor finishing. Otherwise it does nothing.
     */
    override fun onBackClick() {
        val activity = context
        if (view != null) {
            if (activity is LoginActivity) {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.onStrategyChanged(LoginStrategy.QUICK)
                }
            }
        }
    }

    /**
     * Repeated taps reuse the one dialog and only show it if it is not already showing, so dialogs
     * never stack. The confirm callback flips the mode first, so the next tap skips the dialog.
     */
    override fun loginWithWeChat() {
        val context = this.context
        if (context == null) {
            return
        }
        if (!this.isSwitchedMode) {
            if (wechatDialog == null) {
                wechatDialog = LoginProtocolHelper.createAgreementDialog(
                    context,
                    LoginProtocolHelper.createAgreementView(
                        context,
                        LoginProtocolHelper.buildUserAgreement(context)
                    ),
                    {
                        onPause()
                        launchWechatLogin()
                    }
                )
            }

            if (wechatDialog?.isShowing != true) {
                wechatDialog?.show()
            }
        } else {
            launchWechatLogin()
        }
    }

    override fun loginWithAlipay() {
        if (!this.isSwitchedMode) {
            // With a null context the dialog stays null, and the safe call below shows nothing.
            if (alipayDialog == null && context != null) {
                alipayDialog = LoginProtocolHelper.createAgreementDialog(
                    context!!,
                    LoginProtocolHelper.createAgreementView(
                        context!!,
                        LoginProtocolHelper.buildDefaultAgreement(context!!)
                    ),
                    {
                        onPause()
                        launchAlipayLogin()
                    }
                )
            }

            if (alipayDialog?.isShowing != true) {
                alipayDialog?.show()
            }
        } else {
            launchAlipayLogin()
        }
    }

    override fun switchToQuickLogin() {
        onBackClick()
    }

    /**
     * Hands off to the activity only while it is alive. The false argument is passed through
     * unchanged.
     */
    private fun launchWechatLogin() {
        val activity = context
        if (activity != null) {
            if (activity is LoginActivity) {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.checkWeChatAuth(false)
                }
            }
        }
    }

    /**
     * Same guard as launchWechatLogin, but it calls checkAlipayAuth.
     */
    private fun launchAlipayLogin() {
        val activity = context
        if (activity != null) {
            if (activity is LoginActivity) {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.checkAlipayAuth(false)
                }
            }
        }
    }

    /**
     * 偏好登陆
     * @param platformType defaultPlatform的type
     * @param phoneNum 手机号
     */
    private fun launchPlatformAuth(platformType: String?, phoneNum: String?) {
        // Loading is shown before the platform lookup, so every branch below must hide it.
        val context = this.context

        if (context != null) {
            val dialog = loadingDialog
            val content = getString(R.string.login_wait_info)
            CantCancelLoadingDialogHelper.showLoading(context, dialog, content)
            // The operator code is read again here from MobTechAuthUtil and passed on as the
            // operatorType for performQuickLogin.
            val shanYanOperator = MobTechAuthUtil.getPlatformType(context)
            val platform =
                if (platformType != null) {
                    // The expose event is sent only when a platform type was given.
                    UserLoginUbt.onExchangeTokenExpose(context)
                    HelloThirdPartyAuth.getTargetPlatform(platformType) as QuickLoginPlatform?
                } else {
                    null
                }
            if (platform != null) {

                platform.startAuth(context, object : AuthListener<String> {
                    override fun onSuccess(token: String?) {
                        // A null token counts as failure and shows the default message.
                        if (token == null) {
                            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                            showError(null)
                            return
                        }
                        performQuickLogin(phoneNum, token, platformType, shanYanOperator)
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        showError(errMsg)
                    }
                })
            }

            // An unknown or null platform hides loading and returns to the quick strategy without
            // showing any message.
            if (platform == null) {
                CantCancelLoadingDialogHelper.hideLoading(context, dialog)
                onBackClick()
            }
        }
    }

    private fun performQuickLogin(unused: String?, result: String, platformType: String?, operatorType: String?) {
        coroutine.launch {
            try {
            val request = QuickLoginRequest()
            // Only "CMCC" maps to "1"; any other value, including null, maps to "6". For "1" the
            // raw result is the token. For "6" it is parsed as JSON.
            val finalPlatformType = if (platformType == "CMCC") "1" else "6"
            if (finalPlatformType == "1") {
                request.userToken = result
            } else if (finalPlatformType == "6") {
                // optString returns "" for missing keys. For example,
                // {"processId":"p","token":"t"} gives processId p, userToken t, and empty authCode
                // and opToken. Malformed JSON throws and falls into the catch below.
                JSONObject(result).run {
                    request.processId = optString("processId")
                    request.userToken = optString("token")
                    request.authCode = optString("authCode")
                    request.opToken = optString("opToken")
                }
            }
            request.cardNumType = finalPlatformType
            // 运营商 CM:中国移动；CU:中国联通；CT:中国电信
            if (operatorType != null) {
                // An unrecognised operator code leaves mobileType at its default.
                when (operatorType)
                     {
                        "CT" -> request.mobileType = 2
                        "CU" -> request.mobileType = 1
                        "CM" -> request.mobileType = 0
                    }

            }

            // Location and client id are read when the request is built, not when auth started.
            request.adCode = LocationManager.getInstance().getAdCode()
            request.cityCode = LocationManager.getInstance().getCityCode()
            request.latitude = LocationManager.getInstance().getCurLatLng().latitude.toString()
            request.longitude = LocationManager.getInstance().getCurLatLng().longitude.toString()
            request.clientId = ClientIdStore.getClientId(context)


            val response = ServiceLocator.create(LoginApi::class.java).quickLogin(request).awaitHiResponse()
            // Success finishes through the loginModel listener, which hides loading. Any other
            // outcome hides loading and shows the error.
            if (response.isSuccess) {
                loginModel.onLoginSuccess(3, response.data)
            } else {
                context?.let { CantCancelLoadingDialogHelper.hideLoading(it, loadingDialog) }
                showError(response.msg)
            }
            } catch (e: Exception) {
                // Any exception, such as a JSON parse error or a failed request, hides loading and
                // shows the default message.
                context?.let { CantCancelLoadingDialogHelper.hideLoading(it, loadingDialog) }
                showError(null)
            }
        }
    }

    /**
     * An empty phone number or empty platform type fails early with the default error and the
     * switch back to quick login.
     */
    private fun showQuickLoginDialog(phoneNum: String?) {
        val context = context
        if (context == null) {
            return
        }

        if (TextUtils.isEmpty(phoneNum)) {
            showError(null)
            return
        }

        val platformType = MobTechAuthUtil.getPlatformType(context)
        if (TextUtils.isEmpty(platformType)) {
            showError(null)
            return
        }

        if (!isSwitchedMode) {
            // The dialog keeps the platformType and phoneNum captured at first build. Later calls
            // with different values reuse them until onCreate clears the dialog.
            if (preferredDialog == null) {
                val builder = LoginProtocolHelper.buildCarrierAgreement(context, platformType)
                preferredDialog = LoginProtocolHelper.createAgreementDialog(
                    context,
                    LoginProtocolHelper.createAgreementView(context, builder),
                    {
                        onPause()
                        launchPlatformAuth(
                            platformType,
                            phoneNum
                        )
                    }
                )
            }

            if (preferredDialog?.isShowing != true) {
                preferredDialog?.show()
            }
        } else {
            launchPlatformAuth(platformType, phoneNum)
        }
    }
}
