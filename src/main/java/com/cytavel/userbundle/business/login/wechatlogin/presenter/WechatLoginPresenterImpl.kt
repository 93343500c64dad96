/*
 * Runs a login screen that offers WeChat and Alipay sign-in, lets the user switch to other login
 * strategies, and loads a list of login problems from a remote config. Each third-party login
 * click first checks the agreed flag. If it is unset, a lazily built agreement dialog is shown,
 * and confirming it flips the flag and starts auth on the hosting LoginActivity. Strategy switches
 * go to the listener captured in attachContext, so they do nothing until that call has run. When
 * the inner LoginPresenter reports a page jump, every stacked activity is finished, and the app
 * routes home only if restoreState saw the token-invalid flag.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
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
 * The view is handed to the base presenter and also kept in a local field, which setView and
 * detachView replace.
 */
class WechatLoginPresenterImpl(context: Context, view: LoginProblemsContract.LoginProblemsViewCallback?) : BasePresenter2(context, view as PresenterView?), LoginProblemsContract {

    fun setView(view: LoginProblemsContract.LoginProblemsViewCallback?) {
        this.view = view
    }

    /**
     * Declared before the init block, so it already holds the constructor's view when init forces
     * loginHelper to be created.
     */
    private var view:LoginProblemsContract.LoginProblemsViewCallback? = view
    private var quitDialog : EasyBikeDialog? = null
    private var confirmDialog :EasyBikeDialog? = null
    /**
     * Starts false, so the first WeChat or Alipay login click shows the agreement dialog; toggleAgreement is
     * the only place it flips.
     */
    private var agreed = false
    private var loginCallback:LoginStrategyListener? = null
    /**
     * Set only by restoreState; read on login completion to decide whether to route to the home
     * path.
     */
    private var fromTokenInvalid = false

    /**
     * Created during construction rather than on first use, because the init block below touches
     * it; getView() must hold a LoginContract.LoginView or be null, or the cast throws.
     */
    private val loginHelper: LoginPresenter by lazy {
        LoginPresenter(context, getView() as LoginContract.LoginView?)
    }

    /**
     * Completion of the login flow is delegated to loginHelper, and this callback runs when it
     * reports a page jump.
     */
    init {
        loginHelper.setJumpPageListener {
            finishLoginAndGoHome(context, this)
        }
    }

    /**
     * Built on first access, so finishLoginAndGoHome may create a dialog only to hide it.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    /**
     * Clearing both dialogs means the next login click builds a fresh dialog, as long as the
     * agreement is still unset.
     */
    override fun detachView() {
        this.view = null
        quitDialog = null
        confirmDialog = null
    }

    /**
     * The context must implement LoginStrategyListener, or this cast throws ClassCastException.
     */
    override fun attachContext(context: Context?) {
        loginCallback = context as LoginStrategyListener
    }

    /**
     * The flag is false when the key is missing from the bundle.
     */
    override fun restoreState(bundle: Bundle){
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    override fun openUrl(url:String?){
        // A null or empty url falls back to the layer page with showBtn=false. Any other url is
        // opened as given.
        val urlRouter = if (TextUtils.isEmpty(url)) {
            UrlRouter.with(context)
                    .url(UrlBuilder.build("layer?showBtn=false"))
        } else {
            UrlRouter.with(context)
                    .url(url)
        }
        urlRouter.start()
    }

    override fun loginWithWeChat() {
        if (!agreed){
            //用户协议未选中，需要先弹出协议进行选择
            if (confirmDialog == null && context != null){
                // The dialog is built once and reused; confirming it flips agreed and starts
                // WeChat auth.
                val protocolModel = LoginProtocolHelper.buildUserAgreement(context)
                val protocolView = LoginProtocolHelper.createAgreementView(context, protocolModel)
                confirmDialog = LoginProtocolHelper.createAgreementDialog(context, protocolView, {
                    toggleAgreement()
                    startWeChatAuth(true)
                })
            }
            // The safe call yields null when no dialog exists (context was null), so nothing is
            // shown; a dialog that is already showing is not shown again.
            if (confirmDialog?.isShowing == false)confirmDialog?.show()
        }else{
            startWeChatAuth(true)
        }
        // The click event is logged in both branches, whether or not the agreement is set.
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_sug_third_account", "usr_third_acount_login", loginType = "wechat")
    }
    override fun openCarrierProtocol(platformType: String) {
        LoginProtocolHelper.openCarrierProtocol(context, platformType)
    }

    override fun getCarrierProtocolTitle(platformType: String): String {
        return LoginProtocolHelper.getCarrierProtocolTitle(context,platformType)
    }

    override fun loginWithAlipay() {
        if (!agreed){
            //用户协议未选中，需要先弹出协议进行选择
            if (quitDialog == null && context != null){
                // Same pattern as loginWithWeChat, but confirming starts Alipay auth instead.
                val protocolModel = LoginProtocolHelper.buildDefaultAgreement(context)
                val protocolView = LoginProtocolHelper.createAgreementView(context, protocolModel)
                quitDialog = LoginProtocolHelper.createAgreementDialog(context, protocolView, {
                    toggleAgreement()
                    startAlipayAuth()
                })
            }
            // quitDialog is the Alipay agreement dialog here despite its name. It is reused like
            // confirmDialog.
            if (quitDialog?.isShowing == false)quitDialog?.show()
        }else{
            startAlipayAuth()
        }
    }

    /**
     * 拉取登录遇到的问题列表
     */
    override fun loadProblems() {
        var problems: List<ProblemInfo> = ArrayList<ProblemInfo>()
        view?.showLoading()
        // The request runs in the base presenter's coroutine, and the loading indicator is hidden
        // before the result is checked.
        coroutine.launch {
            val configAction = UserConfigApolloAction()
            configAction.configKey = "login.encounter.problems"
            try {
                val api = ServiceLocator.serviceFactory.getService(LoginApi::class.java)
                val result = api.fetchUserConfigProblems(configAction).awaitHiResponse()
                try {
                    getView()?.hideLoading()
                    if (result.isSuccess && result.data != null) {
                        try {
                            problems = result.data
                            getView()?.showProblems(problems)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // A missing message becomes a fixed fallback text before the code and
                        // message go to onFailed.
                        result.msg = if (result.msg == null) "获取数据失败" else result.msg
                        onFailed(result.code, result.msg)
                    }
                } catch (e: Exception) {
                    // This catches errors while handling the result. The outer catch covers errors
                    // from getting the service or awaiting the response, and both report code -1
                    // with the same string resource.
                    onFailed(-1, context.resources.getString(R.string.login_callback_generator_error))
                }
            }catch (e:Exception){
                onFailed(-1, context.resources.getString(R.string.login_callback_generator_error))
            }
        }
    }

    /**
     * 切换到一键登录
     */
    override fun switchToQuickLogin() {
        loginCallback?.onStrategyChanged(LoginStrategy.QUICK)
    }

    override fun resetLogin() {
        loginCallback?.reset()
    }

    override fun switchToNormalLogin() {
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    override fun toggleAgreement() {
        // The icon is picked from the old value, before the flip. For example, when agreed goes
        // from false to true, icon_agree is shown.
        view?.showAgreementIcon(if (agreed) R.drawable.icon_checked else R.drawable.icon_agree)
        agreed = !agreed
    }

    companion object {
        /**
         * Every activity on ActivityStack is finished and the loading dialog is hidden. Only a
         * login started from an invalid token then routes to /app/home.
         */
        private fun finishLoginAndGoHome(context: Context, presenterImpl: WechatLoginPresenterImpl) {
            ActivityStack.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(context, presenterImpl.loadingDialog)
            if (presenterImpl.fromTokenInvalid) {
                Router.createPathRequest(context, "/app/home").start()
            }
        }
    }

    fun getView(): LoginProblemsContract.LoginProblemsViewCallback? = view

    /**
     * Auth needs a live LoginActivity. If context is any other type, or the activity is destroyed
     * or finishing, the call returns silently.
     */
    private fun startWeChatAuth(easyLogin: Boolean) {
        if (context !is LoginActivity) return
        val ctx = context as LoginActivity
        if (ctx.isDead()) return
        ctx.checkWeChatAuth(easyLogin)
    }

    /**
     * This is true once the activity has been destroyed or has started finishing.
     */
    private fun Activity.isDead() = this.isDestroyed || this.isFinishing

    private fun startAlipayAuth() {
        if (context !is LoginActivity) return
        val ctx = context as LoginActivity
        if (ctx.isDead()) return
        // WeChat auth passes easyLogin as true, while Alipay always passes false.
        ctx.checkAlipayAuth(false)
    }
}
