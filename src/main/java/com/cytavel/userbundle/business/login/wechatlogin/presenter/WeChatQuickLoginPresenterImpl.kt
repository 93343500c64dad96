/*
 * Runs a quick-login screen: the two login buttons start login on the host LoginActivity directly
 * once the protocol flag is on, or first show a confirm dialog whose acceptance turns the flag on
 * and then starts login. The flag protocolChecked is shared by both buttons and the problems icon,
 * and only dismissProblems changes it. A login checker built at construction calls completeLogin
 * on success. onLoginProblems fetches a remote problem list on the presenter coroutine. Strategy
 * and retry calls go to the callback stored by openLoginPage and do nothing before it runs.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck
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
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * @Description：微信快捷登录页逻辑实现
 */
class WeChatQuickLoginPresenterImpl(context: Context, view: WeChatQuickLoginPresenterI.View?) : AbstractPresenter(context, view), WeChatQuickLoginPresenterI {
    /**
     * Starts false, so the first button tap shows the confirm dialog rather than starting login.
     */
    private var protocolChecked = false
    /**
     * Set by restoreState; completeLogin reads it to decide whether to open the home route.
     */
    private var fromTokenInvalid = false
    /**
     * Both dialogs are built on the first tap while unchecked and reused afterwards;
     * loadLoginOptions resets them to null so the next tap rebuilds them.
     */
    private var alLoginDialog: EasyBikeDialog? = null
    private var wechatLoginDialog: EasyBikeDialog? = null
    private var loginCallback: ILoginCallback? = null

    /**
     * Kept as its own property so loadLoginOptions can clear it; every later view call uses ?. and
     * does nothing once it is null.
     */
    var view: WeChatQuickLoginPresenterI.View? = view

    /**
     * Property initializers and init run in declaration order, so view is already set when the
     * init block forces this lazy value. A non-null view must implement ILoginCheck.View, or the
     * cast throws.
     */
    private val iLoginCheck by lazy { LoginCheckImpl(context, this.view as ILoginCheck.View?) }

    init {
        iLoginCheck.setOnLoginSuccessListener {
            completeLogin()
        }
    }

    /**
     * Declared after init but lazy, so the dialog is only created when completeLogin first hides
     * it.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(context) }

    /**
     * Closes every screen tracked by the login stack, hides the loading dialog, then opens home
     * only when the screen was reached from an invalid token.
     */
    private fun completeLogin() {
        LoginStackManager.getInstance().finishAll()
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
        if (fromTokenInvalid) {
            HelloRouter.build(context, "/app/home").start()
        }
    }

    /**
     * Acts only when the context is a LoginActivity that is neither finishing nor destroyed; any
     * other context makes this a no-op.
     */
    private fun setLoading(isLoading: Boolean) {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity

            if (loginActivity.isDestroyed || loginActivity.isFinishing) {
                return
            }
            loginActivity.startWeChatLogin(isLoading)
        }
    }

    private fun isActivityFinished(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * Drops the view and both dialogs.
     */
    override fun loadLoginOptions() {
        view = null
        alLoginDialog = null
        wechatLoginDialog = null
    }

    override fun openLoginPage(context: Context?) {
        // The context must implement ILoginCallback; a null or non-implementing context throws.
        loginCallback = context as ILoginCallback
    }

    override fun restoreState(bundle: Bundle) {
        // A missing key gives false, so completeLogin then skips the home route.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    override fun onAccountInput(protocolType: String?) {
        // Null or empty input opens the default H5 layer page; otherwise the argument itself is
        // used as the URL.
        val webStarter = if (TextUtils.isEmpty(protocolType)) {
            WebStarter.with(context).url(UserH5Helper.getH5Url("layer?showBtn=false"))
        } else {
            WebStarter.with(context).url(protocolType)
        }
        webStarter.start()
    }

    /**
     * Example: with the flag false, accepting the dialog calls dismissProblems, which sets the
     * flag to true, then starts login. The next tap starts login directly. The click event is
     * logged in both branches.
     */
    fun onWeChatQuickLoginClick() {
        if (protocolChecked) {
            setLoading(true)
        } else {
            if (wechatLoginDialog == null && context != null) {
                val dialogContentText = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context)
                val dialogContentView = ProtocolStatusDialogUtils.createProtocolView(context, dialogContentText)
                wechatLoginDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, dialogContentView) {
                    dismissProblems()
                    setLoading(true)
                }
            }
            // Comparing with false also skips show when the dialog is null.
            if (wechatLoginDialog?.isShowing == false) {
                wechatLoginDialog?.show()
            }
        }
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_sug_third_account", "usr_third_acount_login", loginType = "wechat")
    }

    override fun onPhoneInput(platformType: String) {
        ProtocolStatusDialogUtils.openProtocolPage(context, platformType)
    }

    override fun maskPhone(platformType: String): String {
        return ProtocolStatusDialogUtils.getProtocolName(context, platformType)
    }

    /**
     * Same flow as the WeChat button, but it calls clearLoading and logs no event.
     */
    fun onAlLoginClick() {
        if (protocolChecked) {
            clearLoading()
        } else {
            if (alLoginDialog == null && context != null) {
                val dialogContentText = ProtocolStatusDialogUtils.getAliLoginProtocolText(context)
                val dialogContentView = ProtocolStatusDialogUtils.createProtocolView(context, dialogContentText)
                alLoginDialog = ProtocolStatusDialogUtils.createConfirmDialog(context, dialogContentView) {
                    dismissProblems()
                    clearLoading()
                }
            }

            if (alLoginDialog?.isShowing == false) {
                alLoginDialog?.show()
            }
        }
    }

    private fun clearLoading() {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity

            if (loginActivity.isDestroyed || loginActivity.isFinishing) {
                return
            }
            loginActivity.startAlLogin(false)
        }
    }

    /**
     * Shows loading, requests the config entry for login problems, then hides loading before
     * checking the result.
     */
    fun onLoginProblems() {
        var problems: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction()
                action.configKey = "login.encounter.problems"
                val resp: HiResponse<List<ProblemInfo>> = UserNetClient.create(LoginService::class.java).getUserConfig(action).await()

                view?.hideLoading()
                if (resp.isSuccess && resp.data != null) {
                    try {
                        problems = resp.data
                        view?.showProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null server message is replaced with a fixed text before onFailed.
                    resp.msg = resp.msg ?: "获取数据失败"
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request or await reports code -1 with the WeChat login
                // failure string.
                onFailed(-1, context.resources.getString(R.string.user_wechat_login_failed))
            }
        }
    }

    fun switchToQuickLogin() {
        loginCallback?.onLoginStrategy(LoginStrategy.QUICK)
    }

    override fun requestQuickLogin() {
        loginCallback?.onRetry()
    }

    override fun onWeChatSelected() {
        loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
    }

    /**
     * Picks the icon from the state before the flip: true shows the uncheck drawable and becomes
     * false, and false does the reverse.
     */
    override fun dismissProblems() {
        view?.showProblemCount(if (protocolChecked) R.drawable.user_problems_uncheck else R.drawable.user_problems_check)
        protocolChecked = !protocolChecked
    }
}
