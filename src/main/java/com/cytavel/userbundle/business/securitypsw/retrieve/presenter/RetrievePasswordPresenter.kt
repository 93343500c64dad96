package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.service.SecurityPswService
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcher
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.coroutines.launch

/**
 * Retrieves the security password: an SMS code to the number (then a 60 s wait before the next),
 * the new password checked by the password rules and encrypted, then user.security.forgetPassWord;
 * code 6005 asks for an identity check first. Success closes the page with result 100.
 */
class RetrievePasswordPresenter(context: Context, val view: RetrievePasswordContract.RetrievePasswordView)
    : BasePresenter2(context, view), RetrievePasswordContract {

    companion object {
        /** The SMS scene of this page. Its value is not known; the other scenes take 1 to 5. */
        private const val SCENE_RETRIEVE_PASSWORD = "6"
        private const val COUNTDOWN_MILLIS = 60_000L
    }

    private var countdown = 0

    private var timer: CountDownTimer? = null

    private val helloSecurityKit by lazy {
        HelloSecurityKit(context as BaseActivity, FingerprintUtil.getFingerprintHash(context))
    }

    override fun getCountdown(): Int = countdown

    override fun requestCode(mobile: String) {
        view.showLoading()
        coroutine.launch {
            val response = ServiceLocator.getService(LoginApi::class.java)
                .callCaptcha(CaptchaAction(null, mobile, SCENE_RETRIEVE_PASSWORD))
                .awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess && response.data?.isOk == true) {
                view.showMessage(getString(R.string.userbundle_business_userbundle_login_captcha_send_success))
                startCountdown()
            } else if (response.isApiFailed) {
                view.showMessage(response.msg)
            }
        }
    }

    private fun startCountdown() {
        timer?.cancel()
        timer = object : CountDownTimer(COUNTDOWN_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    cancel()
                    return
                }
                countdown = ((millisUntilFinished + 999) / 1000).toInt()
                view.showCountdown(getString(R.string.login_wait_seconds_format, countdown))
            }

            override fun onFinish() {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                countdown = 0
                view.enableGetCodeButton()
            }
        }.start()
    }

    override fun onPasswordChanged(password: String) {
        view.setNewInputErrorVisible(false)
    }

    override fun submit(mobile: String, code: String, password: String) {
        val tip = when (SecurityPSWMatcher.mathPSW(password)) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> getString(R.string.user_security_psw_input_length_error_text)
            SecurityPSWMatchStatus.CONTENT_ERROR -> getString(R.string.user_security_psw_input_content_error_text)
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> getString(R.string.user_security_psw_input_error_text)
            else -> null
        }
        if (tip != null) {
            view.showNewInputError(tip)
            return
        }
        view.showLoading()
        helloSecurityKit.encryptText(password, object : OnSecurityInfoListener {
            override fun onFail(code: Int, msg: String?) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                view.hideLoading()
                view.showMessage(msg)
            }

            override fun onSuccess(data: SecurityInfo) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                requestRetrieve(RetrievePasswordRequest(mobile, code, data.encryptList[0]).apply {
                    kToken = data.kToken ?: ""
                })
            }
        })
    }

    private fun requestRetrieve(request: RetrievePasswordRequest) {
        view.showLoading()
        coroutine.launch {
            val result = ServiceLocator.getService(SecurityPswService::class.java)
                .retrievePassword(request)
                .awaitHiResponse()
            view.hideLoading()
            if (result.isSuccess) {
                view.showMessage(getString(R.string.user_security_modify_psw_success))
                timer?.cancel()
                view.finishWithResult(Intent())
            } else if (result.code == IdentityVerifier.verifyRequestCode && result.data != null) {
                val authUrl = result.data.authUrl
                val authToken = result.data.authToken
                if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
                    view.showMessage(getString(R.string.user_security_psw_encrypt_error))
                    return@launch
                }
                IdentityVerifier.verifyIdentity(context, authUrl, authToken, request.mobile, { token ->
                    request.authToken = token
                    requestRetrieve(request)
                }, {
                    view.showMessage(getString(R.string.user_login_verify_cancel))
                })
            } else if (result.isApiFailed) {
                view.showMessage(result.msg)
            }
        }
    }
}
