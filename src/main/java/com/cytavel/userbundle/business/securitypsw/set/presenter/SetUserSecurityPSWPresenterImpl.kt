/*
 * Validates a new security password, encrypts it through HelloSecurityKit and submits the result
 * to the server. setPsw drives the chain: the matcher's status goes to checkPswError, which shows
 * a tip and stops on any of three error statuses. Otherwise the error tip is hidden, loading is
 * shown and the text is encrypted asynchronously. On success with a non-empty encryptList,
 * requestSetSecurityPSW posts the first encrypted entry with its kToken in a coroutine and then
 * closes the screen. The failure callback, the empty-result branch and the request all hide
 * loading again, and both callbacks leave the view untouched once the activity is destroyed.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.service.SecurityPswService
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcher
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.coroutines.launch

class SetUserSecurityPSWPresenterImpl(context: Context,
                                      val view: SetUserSecurityPSWContract.SetPswView)
    : BasePresenter2(context, view), SetUserSecurityPSWContract {

    /**
     * Built on the first setPsw call. The cast means the presenter must be given a BaseActivity as
     * its context.
     */
    private val helloSecurityKit: HelloSecurityKit by lazy { HelloSecurityKit(context as BaseActivity, FingerprintUtil.getFingerprintHash(context)) }

    override fun setPsw(pswText: String?) {
        //首先校验自己密码是否OK
        SecurityPSWMatcher.mathPSW(pswText).let {
            if (checkPswError(it)) {
                return
            }
        }
        view.setErrorVisible(false)
        view.showLoading()
        // The result arrives through the listener, so the rest of the flow continues in onFail or
        // onSuccess.
        helloSecurityKit.encryptText(pswText!!, object : OnSecurityInfoListener {
            override fun onFail(code: Int, msg: String?) {
                // A late callback must not touch a destroyed screen, so it returns without hiding
                // loading or showing a message.
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                view.showMessage(msg)
                view.hideLoading()
            }

            override fun onSuccess(data: SecurityInfo) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                // An empty list is treated as a failure even though the kit reported success.
                if (CollectionUtils2.isNotEmpty(data.encryptList)) {
                    requestSetSecurityPSW(data)
                } else {
                    view.hideLoading()
                    view.showMessage(getString(R.string.userbundle_set_security_psw_fail))
                }
            }
        })
    }

    /**
     * 校验是否有错误
     */
    private fun checkPswError(status: SecurityPSWMatchStatus): Boolean {
        // Returns true only for the three listed error statuses, after showing that status's tip.
        // Any other status returns false, so setPsw goes on to encrypt.
        when (status) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> {
                view.showErrorTip(getString(R.string.user_security_psw_input_length_error_text))
            }
            SecurityPSWMatchStatus.CONTENT_ERROR -> {
                view.showErrorTip(getString(R.string.user_security_psw_input_content_error_text))
            }
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> {
                view.showErrorTip(getString(R.string.user_security_psw_input_error_text))
            }
            else -> return false
        }
        return true
    }


    /**
     * 设置安全密钥
     */
    private fun requestSetSecurityPSW(data: SecurityInfo) {
        coroutine.launch {
            val response = ServiceLocator.serviceFactory.create(SecurityPswService::class.java).run {
                // Only the first encrypted entry is sent, together with the kToken from the same
                // SecurityInfo.
                SetSecurityPSWAction(data.encryptList[0]).apply {
                    kToken = data.kToken
                }.run {
                    setSecurityPsw(this@run)
                }
            }.awaitHiResponse(this@SetUserSecurityPSWPresenterImpl)
            view.hideLoading()
            view.showMessage(getString(
                    if (response.isSuccess) R.string.userbundle_set_security_psw_success
                    else R.string.userbundle_set_security_psw_fail))
            // The screen closes on success and on failure alike, so nothing here retries a failed
            // request.
            view.finish()
        }
    }

}
