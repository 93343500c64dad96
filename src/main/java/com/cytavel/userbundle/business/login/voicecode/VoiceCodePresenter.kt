/*
 * Drives a voice-code verification screen. Constructing the presenter requests a voice code for
 * the stored mobile right away, and the code the user then enters is routed by dispatchVerify
 * either to a code login or to the bind and change-mobile presenters. Every successful login,
 * whether by code, WeChat or identity-check token, goes through onLoginInfo to the lazily created
 * LoginPresenter, whose jump-page listener clears the activity stack and finishes the view.
 * Failures pass through error-code switches that may start an identity check, show a message, or
 * show a single reusable dialog through onFailed.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeMobileBindPresenter
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.net.ApiServiceFactory
import com.cytavel.userbundle.net.ServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserConfigProvider
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.coroutines.launch

/**
 * 语音验证码登录-Presenter
 */
class VoiceCodePresenter(context: Context, private val view: VoiceCodeContract.View2, private var mobile: String?, private var type: Int = 0) : BasePresenter2(context, view), VoiceCodeContract {

    /**
     * Holds the last failure dialog so that onFailed does not open a second one while it is still
     * showing.
     */
    private var dialog: EasyBikeDialog? = null

    /**
     * Lazy, so the cast of view to BindMobileContract.View only runs, and can only throw
     * ClassCastException, when this presenter is first used.
     */
    private val bindMobilePresenter: BindMobilePresenter by lazy { BindMobilePresenter(context, view as BindMobileContract.View) }

    private val weChatPresenter: WeChatLoginPresenterImpl by lazy { WeChatLoginPresenterImpl(context, view as LoginContract.View) }

    /**
     * Created during init when the jump-page listener is set, so view must implement
     * LoginContract.View or construction throws.
     */
    private val loginPresenter: LoginContract by lazy { LoginPresenter(context, view as LoginContract.View) }

    private val changeMobilePresenter: ChangeMobileBindPresenter by lazy { ChangeMobileBindPresenter(context, view as BindMobileContract.View) }

    private val noCaptchaUrl get() = ConfigCenterManager.c.c().b("Platform").a("user_no_captcha_url", "https://shortlink.example/1gx8wl")

    /**
     * Lazy; the cast of context to BaseActivity runs on first use and fails there if the presenter
     * was built with a non-activity context.
     */
    private val captcha by lazy { HelloSwipeCaptcha(context as BaseActivity, FingerprintUtil.getFingerprintHash(context)) }

    init {
        // 获取语音验证码
        sendVoiceCode()
        // Passing this lets redirectHome finish this presenter's view after LoginPresenter reports
        // a successful login.
        loginPresenter.setJumpPageListener { redirectHome(context, this) }
    }

    fun getView(): VoiceCodeContract.View2 {
        return view
    }

    /**
     * Loading is hidden as soon as the request returns, whatever the result. A response that is
     * neither a success nor an API failure shows nothing.
     */
    override fun sendVoiceCode() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceLocator.factory
                .getService(LoginApi::class.java)
                .callVoiceVerificationCode(VoiceVerificationCodeAction(mobile))
                .awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_send_verification_code_success))
                view.onCodeSent()
            } else if (response.isApiFailed) {
                // Failure is reported only when the presenter was built with type 3
                // (TYPE_BIND_PHONE); other types just show the message.
                if (type == TYPE_BIND_PHONE) {
                    UserLoginUtils.reportLoginFailure(context, response.code, response.msg, 0, "语音验证码环节失败")
                }
                if (!TextUtils.isEmpty(response.msg)) {
                    view.showMessage(response.msg)
                }
            }
        }
    }

    override fun loginByCode(verCode: String?) {
        view.showLoading(getString(R.string.common_login_logging_in))
        coroutine.launch {
            val config: UserModuleInitConfig? = UserConfigProvider.instance.getUserModuleConfig()
            val action: String? = config?.verificationCodeLoginAction
            val loginAction: LoginAction = LoginAction(mobile, verCode, AppInfoUtil.getChannel(context))
            val response: com.cytavel.networking.http.core.HiResponse<LoginInfo>
            // Trimming means a blank config action such as "  " counts as empty and falls back to
            // the default action and ApiServiceFactory. A non-blank action is sent through
            // ServiceLocator.factory instead.
            if (TextUtils.isEmpty(action?.trim())) {
                loginAction.action = "user.account.login"
                response = ApiServiceFactory.getService(LoginApi::class.java)
                    .login(loginAction)
                    .awaitHiResponse()
            } else {
                loginAction.action = action
                response = ServiceLocator.factory
                    .getService(LoginApi::class.java)
                    .login(loginAction)
                    .awaitHiResponse()
            }
            view.hideLoading()
            if (response.isSuccess) {
                onLoginInfo(response.data)
            } else if (response.isApiFailed) {
                onLoginFailure(response.data, response.code, response.msg, verCode)
            }
            // Runs after either branch for every response, so failed and unhandled results are
            // also reported.
            UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "短信验证码登录", response.isSuccess.toString(), response.code.toString(), response.msg, duration = UserLoginUbt.getLoginDuration())
        }
    }

    /**
     * WeChat errors go through onLoginError rather than onLoginFailure, so codes it does not
     * special-case also finish the view.
     */
    override fun loginByWeChat(code: String?, extra: String?, verCode: String?) {
        weChatPresenter.loginWithWeChat(WeChatLoginAction(
                code = code, //微信登录code
                mobile = mobile, //手机号
                vcode = verCode //验证码
        ), object: WeChatLoginPresenter.WeChatLoginResultCallback{
            override fun onRequestStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "微信登录")
            }

            // A null response is ignored, so no error handling runs for it.
            override fun onApiFailed(response: HiResponse<LoginInfo>?) {
                response?.let { onLoginError(it.data, it.code, it.msg, verCode) }
            }

            override fun onSuccess(response: HiResponse<LoginInfo>?) {
                onLoginInfo(response?.data)
            }

            override fun onFinish(response: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "微信登录", response?.isSuccess.toString(), response?.code.toString(), response?.msg, duration = UserLoginUbt.getLoginDuration())
            }
        })
    }

    /**
     * Does nothing when data is null, so no success handoff and no navigation happen.
     */
    private fun onLoginInfo(data: LoginInfo?) {
        data?.apply {
            // The qualifier is needed because inside apply the bare name mobile would refer to the
            // LoginInfo property being set.
            mobile = this@VoiceCodePresenter.mobile
            if (isUserFirstLogin) {
                UbtUtil.addPlatformCustomEvent("signup", null)
                UserLoginUtils.reportUserEvent(context, CollectionUtils2.wrapGuid(guid), "__register")
            }
            loginPresenter.onLoginSuccess(1, data)
        }
    }

    /**
     * Code 99 is ignored silently. 6005 starts the identity check using authUrl and authToken from
     * the response, and -10001 shows a fixed string. Every other code shows msg through onFailed
     * and reports the failure.
     */
    private fun onLoginFailure(data: LoginInfo?, errCode: Int, msg: String?, verCode: String?) {
        when (errCode) {
            -10001 -> view.showMessage(getString(R.string.common_my_bi_kou_account_max_prompt))
            99 -> {
            }
            6005 -> showAccountVerifyDialog(data?.authUrl, data?.authToken, mobile, verCode)
            else -> {
                onFailed(errCode, msg)
                UserLoginUtils.reportLoginFailure(context, errCode, msg, 0, "短信验证码环节失败")
            }
        }
    }

    private fun onLoginError(data: LoginInfo?, errCode: Int, msg: String?, verCode: String?) {
        when (errCode) {
            99 -> {}
            6005 -> showAccountVerifyDialog(data?.authUrl, data?.authToken, mobile, verCode)
            // The return leaves onLoginError entirely unless view is itself a live Activity. Only
            // then is the error shown and the login screen started.
            100 -> view.let {
                if (it !is Activity || it.isDestroyed || it.isFinishing) {
                    return
                }
                if (msg != null) {
                    view.showError(msg)
                }
                LoginActivity.startLogin(it as Activity?)
            }
            else -> {
                onFailed(errCode, msg)
                // Finishes right after onFailed, so the dialog it opens is shown while the view is
                // finishing.
                view.finish()
            }
        }
    }

    private fun showAccountVerifyDialog(authUrl: String?, authToken: String?, mobile: String?, verCode: String?) {
        // Both values are needed for the identity check. If either is null or empty, only a
        // message is shown.
        if (TextUtils.isEmpty(authUrl) || TextUtils.isEmpty(authToken)) {
            view.showMessage(getString(R.string.user_proxy_failed))
        } else {
            // A successful check passes its token on to loginWithToken, keeping verCode for any
            // later failure handling.
            IdentityVerifier.instance.verifyIdentity(context, authUrl, authToken, mobile,
                onSuccess = { loginToken -> loginWithToken(loginToken, verCode) },
                onFail = { view.showMessage(getString(R.string.user_login_error)) })
        }
    }

    /**
     * Results go through onLoginFailure, the same mapping as a code login, so a further 6005
     * response starts the identity check again.
     */
    private fun loginWithToken(loginToken: String, verCode: String?) {
        view.showLoading()
        coroutine.launch {
            val response: HiResponse<LoginInfo> = IdentityVerifier.instance.verifyLogin(loginToken)
            view.hideLoading()
            if (response.isSuccess) {
                onLoginInfo(response.data)
            } else if (response.isApiFailed) {
                onLoginFailure(response.data, response.code, response.msg, verCode)
            }
        }
    }

    private fun showSwipeCaptcha(verCode: String?) {
        captcha.show(mobile, object : OnSwipeCaptchaListener {
            override fun onFail(code: Int, msg: String?) {
                var message = msg
                if (code == 2000) {
                    message = getString(R.string.user_captcha_load_failed)
                }
                if (code == 2001) {
                    view.exitVerification()
                }
                view.showMessage(message)
            }

            override fun onSuccess() {
                loginByCode(verCode)
            }
        })
    }

    /**
     * reqFrom selects the path. 1 checks the change-mobile binding, 2 binds directly, and 8 binds
     * through bindMobilePresenter with idCard. 7 returns the code to the view's captcha, and any
     * other value logs in with the code.
     */
    override fun dispatchVerify(code: String?, idCard: String?, extra: String?, reqFrom: Int) {
        when (reqFrom) {
            1 ->
                changeMobilePresenter.bindMobileChecked(mobile, code, true)
            2 ->
                changeMobilePresenter.bindMobile(mobile, code)
            8 ->
                bindMobilePresenter.bindMobile(mobile, code, idCard, true, "appWechatBindPhoneNumber", null)
            7 ->
                view.showCaptcha(code)
            else ->
                loginByCode(code)

        }
    }

    override fun openNoCaptchaUrl() {
        // The fixed link is used only when the configured value is null.
        noCaptchaUrl?.apply { UrlRouter.with(context).open(this).go() } ?: UrlRouter.with(context).open("https://shortlink.example/1gx8wl").go()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy changeMobilePresenter here creates it if no bind path has run yet,
        // which requires the cast of view to BindMobileContract.View to succeed.
        changeMobilePresenter.onDestroy()
    }

    /**
     * When msg is null or empty, this only hides the loading view. If a dialog is already showing,
     * the new message is dropped. Pressing OK exits verification before dismissing the dialog.
     */
    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val builder = EasyBikeDialog.Builder(context)
            .setTitle(msg)
            .setPositiveButton(getString(R.string.ok)) {
                dialog, _ ->
                view.exitVerification()
                dialog.dismiss()
            }
        // Rebuilding is allowed once the previous dialog has been dismissed, and the field then
        // points to the new one.
        if (dialog == null || !dialog!!.isShowing) {
            dialog = builder.create()
            dialog?.show()
        }
    }

    /**
     * Values for the type constructor argument; sendVoiceCode compares type against
     * TYPE_BIND_PHONE.
     */
    companion object {

        const val TYPE_CHANGE_MOBILE = 1
        const val TYPE_WECHAT_LOGIN = 2

        const val TYPE_BIND_PHONE = 3

        const val TYPE_UNUSED = 6

        const val TYPE_LOGIN_OTHER = 7
    }

    private fun redirectHome(context: Context, presenter: VoiceCodePresenter) {
        // Clearing the tracked activities comes first, so the home start below is not placed on
        // top of older login screens.
        ActivityStack.getInstance().finishAll()
        val sp = SharedPrefsHelper.getPrefs(context, "sp_user_login")
        val isLoginFromTokenInvalid =
            sp.getBoolean("user_login_is_from_token_invalid", false)
        // Home is restarted in a new, cleared task only when the stored flag is true; a missing
        // key defaults to false. The view is finished in either case.
        if (isLoginFromTokenInvalid) {
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        presenter.view.finish()
    }
}
