package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.AppInfoUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaPresenter
import com.cytavel.userbundle.utils.UserConfigProvider
import kotlinx.coroutines.launch

/**
 * The code screen's presenter: resending the SMS code (through the swipe captcha when the server
 * asks for one), the voice code, and logging in with the typed code. A login hands the account to
 * LoginCheckImpl, which stores it and closes the screen.
 */
class VerificationCodePresenterImpl(
    context: Context,
    private val view: VerificationCodePresenter.View,
    private val phone: String,
    private val from: Int
) : BasePresenter2(context, view), VerificationCodePresenter {

    private val swipeCaptchaPresenter by lazy { SwipeCaptchaPresenter(context, coroutine) }
    private val loginCheck: ILoginCheck by lazy { LoginCheckImpl(context, view) }

    override fun resendVerificationCode() {
        view.showLoading()
        swipeCaptchaPresenter.sendCode(phone, {
            // The server wants the swipe captcha before it sends.
            refreshSwipeCaptcha()
        }, { code, msg ->
            view.hideLoading()
            when (code) {
                SwipeCaptchaPresenter.CODE_SUCCESS, SwipeCaptchaPresenter.CODE_SERVER_BUSY -> view.showCodeSent()
                else -> view.showMessage(msg ?: "")
            }
        })
    }

    override fun refreshSwipeCaptcha() {
        swipeCaptchaPresenter.loadCaptchaImages(phone, { bigImage, smallImage, offsetY ->
            view.hideLoading()
            view.showSwipeCaptcha(smallImage, bigImage, offsetY)
        }, { _, msg ->
            view.hideLoading()
            view.dismissCaptcha()
            view.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.user_captcha_load_failed) else msg!!)
        })
    }

    override fun checkSwipeCaptcha(right: Int) {
        swipeCaptchaPresenter.sendCodeWithCaptcha(phone, right, {
            view.dismissCaptcha()
            view.showCodeSent()
        }, { code, msg ->
            when (code) {
                SwipeCaptchaPresenter.CODE_CAPTCHA_EXPIRED -> view.showCaptchaError(true, msg ?: "")
                SwipeCaptchaPresenter.CODE_CAPTCHA_ERROR, SwipeCaptchaPresenter.CAPTCHA_TYPE_SLIDE -> {
                    view.dismissCaptcha()
                    view.showMessage(msg ?: "")
                }
                else -> view.showCaptchaError(false, msg ?: "")
            }
        })
    }

    override fun sendVoiceCode() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceLocator.getService(LoginApi::class.java)
                .callVoiceVerificationCode(VoiceVerificationCodeAction(phone))
                .awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                view.showVoiceCodeSent()
            } else if (!TextUtils.isEmpty(response.msg)) {
                view.showMessage(response.msg)
            }
        }
    }

    /** A login by number alone starts with a new code for it. */
    override fun login(mobile: String?) {
        resendVerificationCode()
    }

    override fun onCodeInputFinished(areaCode: String?, mobile: String?, authCode: String?, captcha: String?, sceneCode: Int) {
        // The screen hands on the typed code first, then the account's uid and numbers.
        loginWithCode(areaCode ?: "")
    }

    private fun loginWithCode(code: String) {
        view.showLoading(getString(R.string.common_login_logging_in))
        coroutine.launch {
            val action = UserConfigProvider.instance.getUserModuleInitConfig()?.verificationCodeLoginAction
            val loginAction = LoginAction(phone, code, AppInfoUtil.getChannel(context))
            // A blank configured action falls back to the default verification-code login.
            loginAction.action = if (TextUtils.isEmpty(action?.trim())) "user.account.login" else action
            val response = ServiceLocator.getService(LoginApi::class.java)
                .login(loginAction)
                .awaitHiResponse()
            onLoginResponse(response, LoginContract.LOGIN_TYPE_SMS)
        }
    }

    override fun alLogin(mobile: String?, accessToken: String?, code: String?) {
        // The Alipay binding goes on with the typed code as an SMS login for the number.
        loginWithCode(code ?: "")
    }

    /** The screen hands on its WeChat info token, the number and the code, in that order. */
    override fun weChatLogin(userMobile: String?, code: String?, state: String?) {
        view.showLoading(getString(R.string.common_login_logging_in))
        coroutine.launch {
            val response = ServiceLocator.getService(LoginApi::class.java)
                .weChatLogin(WeChatLoginAction(wechatInfoToken = userMobile, mobile = code, code = state))
                .awaitHiResponse()
            onLoginResponse(response, LoginContract.LOGIN_TYPE_WECHAT)
        }
    }

    private fun onLoginResponse(response: HiResponse<LoginInfo>, loginType: Int) {
        view.hideLoading()
        if (response.isSuccess && response.data != null) {
            val info = response.data
            info.mobile = phone
            view.showLoginSuccess()
            loginCheck.login(loginType, info)
        } else {
            view.clearInput()
            view.showCodeState(false, response.msg ?: "")
        }
    }

    override fun codeNotReceived() {
        val url = HelloCache.getString("userBusinessApp", HelloCacheDataSpace.HelloCacheDataSpacePlatform, null)
        if (!TextUtils.isEmpty(url)) {
            UrlRouter.with(context).url(url).open()
        }
    }

    override fun onCanceled() {
        view.hideLoading()
    }

    override fun notLoginOrTokenInvalidError() {
    }
}
