/*
 * Runs the combined login screen. Alipay and WeChat login first show an agreement dialog.
 * Confirming it flips isSwitchedMode and starts auth through the hosting LoginActivity, and later
 * taps skip the dialog while that flag stays true. The presenter also logs click events, loads a
 * list of login problems over the network, and passes strategy changes to the
 * LoginStrategyListener set by attachContext. The jump-page listener set in init closes every
 * activity in the stack and hides loading. It also routes home when restoreState found the
 * token-invalid flag. detachView clears the view and both cached dialogs, so view-based calls do
 * nothing afterwards.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.contract.LoginStrategyListener
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.web.UrlBuilder
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch

/**
 * The same view is cast to PresenterView for the base class and to LoginContract.LoginView in
 * loginBridge, so a non-null view must implement both or construction throws.
 */
class AllLoginPresenter2(context: Context, presenterView: AllLoginPresenter.AllLoginPresenterView?) : BasePresenter2(context, presenterView as PresenterView?), AllLoginPresenter {

    var view: AllLoginPresenter.AllLoginPresenterView? = presenterView

    private var isFromTokenInvalid: Boolean = false
    /**
     * While false, each login method shows its agreement dialog first. While true, it starts auth
     * directly.
     */
    private var isSwitchedMode = false
    private var loginNavigator:LoginStrategyListener?=null

    /**
     * Created on first use. In this class only the jump-page listener touches it.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    /**
     * Although lazy, the init block reads it, so it is in fact built during construction.
     */
    private val loginBridge: LoginPresenter by lazy {
        LoginPresenter(context,view as LoginContract.LoginView?)
    }

    /**
     * Cached so each dialog is built only once until detachView clears it.
     */
    private var alipayDialog: EasyBikeDialog? = null
    private var wechatDialog: EasyBikeDialog? = null

    /**
     * Auth is skipped for an activity in either state, since it can no longer host the flow.
     */
    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    private fun startAlipayAuth() {
        // Only runs when the context is a LoginActivity that is neither finishing nor destroyed. A
        // null one-check flag counts as true here.
        view?.takeIf { context is LoginActivity }?.let {
            (context as LoginActivity).takeIf {
                !isActivityGone(it)
            }?.checkAlipayAuth(it.isOneCheckLogin() ?: true)
        }
    }

    /**
     * WeChat auth always passes false and, unlike Alipay, does not need a non-null view.
     */
    private fun startWeChatAuth() {
        (context as? LoginActivity)?.takeIf { !isActivityGone(it) }?.checkWeChatAuth(false)
    }

    init {
        // Runs when LoginPresenter moves to another page after login.
        loginBridge.setJumpPageListener {
            ActivityStack.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(context,loadingDialog)
            // Home is opened only when the login screen was reached through an invalid token, as
            // read in restoreState.
            if (isFromTokenInvalid) Router.createPathRequest(context,"/app/home").start()
        }
    }

    override fun detachView() {
        view=null
        alipayDialog=null
        wechatDialog=null
    }

    override fun attachContext(context: Context) {
        // A context that is not a LoginStrategyListener leaves this null, which turns the strategy
        // and reset methods into no-ops.
        loginNavigator=context as? LoginStrategyListener
    }

    override fun restoreState(bundle: Bundle){
        // Bundle.getBoolean returns false when the key is absent.
        isFromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    override fun openUrl(url: String) {
        // An empty url opens a fallback layer page with showBtn=false instead.
        if (TextUtils.isEmpty(url))  UrlRouter.from(context).url(UrlBuilder.build("layer?showBtn=false")).start() else  UrlRouter.from(context).url(url).start()
    }

    override fun loginWithAlipay() {
        if (!isSwitchedMode) {
            // The dialog's confirm action runs toggleLoginMode before auth, so isSwitchedMode
            // becomes true and the next tap skips the dialog.
            if (alipayDialog == null && context != null) {
                val protocols: SpannableStringBuilder = LoginProtocolHelper.buildDefaultAgreement(context)
                val view: View = LoginProtocolHelper.createAgreementView(context, protocols)
                alipayDialog = LoginProtocolHelper.createAgreementDialog(context, view, {
                    toggleLoginMode()
                    startAlipayAuth()
                })
            }
            // The isShowing check stops repeated taps from showing the dialog twice.
            alipayDialog?.takeIf { !it.isShowing }?.let { alipayDialog!!.show() }
        } else  startAlipayAuth()
        view?.let {
            // A null one-check flag counts as false here, unlike in startAlipayAuth.
            if (it.isOneCheckLogin() == true) {
                UserLoginUbt.onLoginClickEvent(context,"usr", "usr_Alipay_Login_Page", "usr_alipay_login_sug")
            } else {
                UserLoginUbt.onLoginClickEvent(context, "usr", "usr_sug_third_account", "usr_third_acount_login", loginType = "alipay")
            }
        }
    }

    override fun openCarrierProtocol(platformType:String) {
        LoginProtocolHelper.openCarrierProtocol(context, platformType)
    }

    override fun getCarrierProtocolTitle(platformType:String): String {
        return LoginProtocolHelper.getCarrierProtocolTitle(context, platformType)
    }

    override fun loginWithWeChat() {
        view?.let {
            // WeChat logs its click before the dialog and only in one-check mode. Alipay logs
            // after, in both modes.
            if (it.isOneCheckLogin() == true)
            UserLoginUbt.onLoginClickEvent(context,"usr", "component_default_page", "usr_wechat_login")
        }
        if (!isSwitchedMode) {
            if (wechatDialog == null && context != null) {
                val protocols: SpannableStringBuilder = LoginProtocolHelper.buildUserAgreement(context)
                val view: View = LoginProtocolHelper.createAgreementView(context, protocols)
                wechatDialog = LoginProtocolHelper.createAgreementDialog(context, view, {
                    toggleLoginMode()
                    startWeChatAuth()
                })
            }
            wechatDialog?.takeIf { !it.isShowing }?.let { wechatDialog!!.show() }
        } else startWeChatAuth()
    }

    override fun loadProblems() {
        view?.let {
            if (it.isOneCheckLogin() == true){
                UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
                UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_problem")
            }
        }
        // Starts empty and is replaced only on a successful response with data.
        var problems: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        coroutine.launch {
            try {
                val userConfigApolloAction = UserConfigApolloAction()
                userConfigApolloAction.configKey = "login.encounter.problems"
                // Suspends until the config lookup for the problems key returns.
                val response = ServiceLocator.getService(LoginApi::class.java).fetchUserConfigProblems(userConfigApolloAction).awaitHiResponse()
                // Loading is hidden before the result is checked, so both the success and failure
                // branches start with it hidden.
                view?.hideLoading()
                val data = response.data
                if (response.isSuccess && data != null) {
                    // An exception from showProblems is only printed and does not reach onFailed.
                    try {
                        problems = data
                        view?.showProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null server message is replaced with a local failure text, so onFailed
                    // always gets a message.
                    response.msg = (response.msg ?: "获取数据失败")
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any thrown exception, including network errors, hides loading and is reported
                // with code -1 and a local message.
                view?.hideLoading()
                onFailed(-1, context.resources.getString(R.string.user_request_failed))
            }

        }
    }

    override fun switchToQuickLogin() {
        loginNavigator?.onStrategyChanged(LoginStrategy.QUICK)
    }

    override fun resetLogin() {
        loginNavigator?.reset()
    }

    /**
     * One-check mode moves to QUICK and logs a click. Any other value, including null, moves to
     * NORMAL. A null view does nothing.
     */
    override fun switchLoginStrategy() {
        view?.let {
            if (it.isOneCheckLogin() == true) {
                loginNavigator?.onStrategyChanged(LoginStrategy.QUICK)
                UserLoginUbt.onLoginClickEvent(context,"usr", "usr_Alipay_Login_Page", "usr_one_check_login")
            }else loginNavigator?.onStrategyChanged(LoginStrategy.NORMAL)
        }
    }

    // Swaps the login type icon and flips the switched mode.
    override fun toggleLoginMode() {
        // The icon is picked from the state before the flip. For example, false shows the WeChat
        // icon and then becomes true.
        view?.setLoginTypeIcon(if (isSwitchedMode) R.drawable.ub_phone_login else R.drawable.ub_weichat_login)
        isSwitchedMode=!isSwitchedMode
    }

}
