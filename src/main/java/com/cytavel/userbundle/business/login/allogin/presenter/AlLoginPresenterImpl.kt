/*
 * Drives the login screen by turning clicks into login strategies for a callback, placing Alipay
 * and WeChat login behind a protocol confirmation dialog, and fetching login problems from a
 * remote config key. A private protocolChecked flag, changed only by toggleProtocolAgreement,
 * decides whether a click shows the dialog or asks the host LoginActivity to start third-party
 * login directly. setLoginCallback must run before the click handlers, or strategy and retry calls
 * reach no one. detachView clears the view and the cached dialogs, so later null-safe calls on
 * them do nothing.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch

class AlLoginPresenterImpl(
    context: Context,
    var view: AlLoginPresenterI.View?
) : AbstractPresenter(context, view), AlLoginPresenterI {

    /**
     * The lazy value is first touched in init, so the check object exists as soon as the presenter
     * is built, and it shares the same view.
     */
    private val loginCheckLazy by lazy { LoginCheckImpl(context, view) }
    private val loginCheck: LoginCheckImpl
        get() = loginCheckLazy

    /**
     * Set only when the context given to setLoginCallback implements ILoginCallback; otherwise
     * strategy and retry calls are dropped.
     */
    private var loginCallback: ILoginCallback? = null

    /**
     * Starts false and flips on each toggleProtocolAgreement call; it is kept separately from the
     * view's own isProtocolAgreed answer.
     */
    private var protocolChecked = false

    /**
     * When true, a successful login also navigates to the home route.
     */
    private var fromTokenInvalid = false

    /**
     * Each dialog is built on first need and reused; detachView nulls it so the next click builds
     * a fresh one.
     */
    private var alipayDialog: EasyBikeDialog? = null

    private var wechatDialog: EasyBikeDialog? = null

    private val loadingDialogLazy by lazy { HMUILoadingDialog(context) }
    private val loadingDialog: HMUILoadingDialog
        get() = loadingDialogLazy

    init {
        // On success, every screen in the login stack is finished and the non-cancellable loading
        // is hidden before the optional home navigation.
        loginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            if (fromTokenInvalid) {
                HelloRouter.build(context, "/app/home").navigate()
            }
        }
    }

    private fun isActivityFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    override fun onOneCheckLogin() {
        view?.also {
            // Only an explicit true counts: false or null selects the normal strategy and sends no
            // tracking event.
            if (it.isProtocolAgreed() == true) {
                loginCallback?.onLoginStrategy(LoginStrategy.QUICK)
                UserLoginUbt.onLoginClickEvent(context, "usr", "usr_Alipay_Login_Page", "usr_one_check_login")
            } else {
                loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
            }
        }
    }

    override fun detachView() {
        this.view = null
        this.alipayDialog = null
        this.wechatDialog = null
    }


    override fun setLoginCallback(context: Context?) {
        // Any context that is not a callback, including null, clears a previously set callback.
        this.loginCallback = if (context is ILoginCallback) context else null
    }

    override fun readArguments(arguments: Bundle) {
        // A missing key yields false.
        fromTokenInvalid = arguments.getBoolean("isFromTokenInValid")
    }

    override fun onAccountLoginClick() {
        loginCallback?.onRetry()
    }

    override fun onQuickLogin() {
        loginCallback?.onLoginStrategy(LoginStrategy.QUICK)
    }

    override fun openWebPage(url: String?) {
        // A null or empty URL opens the default H5 layer page; both branches build a starter, and
        // the single start call runs on whichever one the if expression returns.
        if (TextUtils.isEmpty(url)) {
            WebStarter
                .with(context)
                .url(UserH5Helper.getH5Url("layer?showBtn=false"))
        } else {
            WebStarter
                .with(context)
                .url(url)
        }.start()
    }


    override fun onAlipayLoginClick() {
        // While unchecked, the Alipay dialog is shown, and confirming it flips the flag and then
        // starts Alipay login; once the flag is checked, login starts with no dialog.
        if (!protocolChecked) {
            if (alipayDialog == null && context != null) {
                val aliProtocolText = ProtocolStatusDialogUtils.getAliLoginProtocolText(context)
                val aliProtocolView = ProtocolStatusDialogUtils.createProtocolView(context, aliProtocolText)
                alipayDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, aliProtocolView, {
                    toggleProtocolAgreement()
                    applyAgreementState()
                })
            }
            // The isShowing check keeps repeated taps from showing an already visible dialog
            // again.
            alipayDialog?.also { if (!it.isShowing) it.show() }
        } else {
            applyAgreementState()
        }

        // Tracking runs on every click after the dialog decision, and the view's agreement answer
        // picks the event.
        view?.also {
            if (it.isProtocolAgreed() == true) {
                UserLoginUbt.onLoginClickEvent(context, "usr", "usr_Alipay_Login_Page", "usr_alipay_login_sug")
            } else {
                UserLoginUbt.onLoginClickEvent(context, "usr", "usr_sug_third_account", "usr_third_acount_login", null, "alipay")

            }
        }
    }

    override fun startThirdPartyLogin(loginType: String) {
        ProtocolStatusDialogUtils.openProtocolPage(context, loginType)
    }

    override fun getProtocolStatusText(loginType: String): String {
        return ProtocolStatusDialogUtils.getProtocolName(context, loginType)
    }

    override fun onWeChatLoginClick() {
        view?.also {
            if (it.isProtocolAgreed() == true) {
                UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
            }
        }
        // Uses the same gating as the Alipay path, but confirming or an already checked flag leads
        // to refreshLoginActivity.
        if (!protocolChecked) {
            if (wechatDialog == null && context != null) {
                val weChatProtocolText = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context)
                val weChatProtocolView = ProtocolStatusDialogUtils.createProtocolView(context, weChatProtocolText)
                wechatDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, weChatProtocolView, {
                    toggleProtocolAgreement()
                    refreshLoginActivity()
                })
            }
            wechatDialog?.also { if (!it.isShowing) it.show() }
        } else {
            refreshLoginActivity()
        }
    }

    override fun toggleProtocolAgreement() {
        view?.setProtocolCheckIcon(
            if (protocolChecked) {
                R.drawable.user_ic_checkbox_default_v4
            } else {
                R.drawable.user_ic_checkbox_pressed_v4
            }
        )
        protocolChecked = !protocolChecked
    }

    override fun loadLoginProblems() {

        view?.also {
            if (it.isProtocolAgreed() == true) {
                UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
                UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_problem")
            }
        }

        // Starts empty and is replaced by the response data only on success.
        var problems: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        // Loading is hidden once the call returns or throws. A thrown exception, such as a network
        // failure, reports code -1.
        coroutine.launch {
            val action = UserConfigApolloAction().apply {
                configKey = "login.encounter.problems"
            }
            try {
                val service = UserNetClient.getService(LoginService::class.java)
                val call = service.getApolloConfig(action)
                val response = call.await()
                view?.hideLoading()

                val data = response.data
                // A success flag with null data still takes the failure path.
                if (response.isSuccess && data != null) {
                    try {
                        problems = data
                        view?.showLoginProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A missing server message is replaced by a fixed fallback before it is
                    // reported.
                    response.msg = if (null != response.msg) response.msg else "获取数据失败"
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                view?.hideLoading()
                onFailed(-1, context.resources.getString(2131822428))
            }

        }
    }

    /**
     * Acts only with a live view and a LoginActivity host that is neither destroyed nor finishing.
     * The view's answer is passed as agreed unless it is exactly false, so a null answer counts as
     * agreed.
     */
    private fun applyAgreementState() {
        val view = view
        val context = context
        if (view != null && context is LoginActivity) {
            if (context.isDestroyed || context.isFinishing) return
            context.startAlipayLogin(view.isProtocolAgreed() != false)
        }
    }

    /**
     * Starts WeChat login on the host with false, whatever the agreement state, and skips the call
     * when the activity is destroyed or finishing.
     */
    private fun refreshLoginActivity() {
        val context = context
        if (context is LoginActivity) {
            if (context.isDestroyed || context.isFinishing) return
            context.startWeChatLogin(false)
        }

    }


}
