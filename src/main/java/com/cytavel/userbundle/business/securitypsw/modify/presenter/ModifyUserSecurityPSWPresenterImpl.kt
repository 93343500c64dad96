/*
 * Validates an old and a new security password, encrypts both with a security kit, and sends the
 * encrypted pair to a password service, reporting each outcome to the view. Control runs from
 * modifySecurityPsw to the asynchronous encryption, then to requestModifyPsw inside a coroutine.
 * On response code 6005 it goes through verifyPSW and identity verification, which calls
 * requestModifyPsw again. The steps share the view's loading indicator and submit-button state,
 * and every failure path either restores them or finishes the screen.
 */
package com.cytavel.userbundle.business.securitypsw.modify.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.service.SecurityPswService
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.utils.UserLoginUtils
import kotlinx.coroutines.launch

class ModifyUserSecurityPSWPresenterImpl(context: Context, val view: ModifyPswContract.ModifyPswView) : BasePresenter2(context, view), ModifyPswContract {

    /**
     * Returns true only for the three error statuses, after showing the matching tip. Any other
     * status returns false and leaves the view untouched. The second argument to showInputError is
     * true when the old password is being checked.
     */
    private fun checkPswError(status: SecurityPSWMatchStatus, isNewPsw: Boolean): Boolean {
        val tip: String = when (status) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> {
                getString(R.string.user_security_psw_input_length_error_text)
            }
            SecurityPSWMatchStatus.CONTENT_ERROR -> {
                getString(R.string.user_security_psw_input_content_error_text)
            }
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> {
                getString(R.string.user_security_psw_input_error_text)
            }
            else -> {
                return false
            }
        }
        view.showInputError(tip, !isNewPsw)
        return true
    }

    /**
     * Also runs again after identity verification, with the same action object. Loading is shown
     * before the call and hidden once the response arrives, whatever the result.
     */
    fun requestModifyPsw(action: ModifySecurityPSWAction) {
        view.showLoading()
        coroutine.launch {
            val result = ServiceLocator
                    .getService(SecurityPswService::class.java)
                    .modifySecurityPsw(action)
                    .awaitHiResponse()
            view.hideLoading()
            if (result.isSuccess) {
                view.showMessage(getString(R.string.user_security_modify_psw_success))
                view.finish()
                return@launch
            }
            // Re-enabled before any failure branch, so a retry is possible even when no message is
            // shown.
            view.setButtonEnabled(true)
            // Failures that are not API failures show no message; only the loading state and the
            // button are restored.
            if (result.isApiFailed) {
                // 6005: identity has to be verified before the password can be changed
                if (result.code == 6005) {
                    // Passes the same action, so the retry keeps its kToken and gains the verified
                    // authToken. The phone number comes from the stored account.
                    verifyPSW(result.data.authUrl, result.data.authToken, AccountManager.getInstance().accountDao.mobile, action)
                } else {
                    onFailed(result.code, result.msg)
                }
            }
        }
    }

    fun verifyPSW(authUrl: String?, authToken: String?, phoneNum: String?, action: ModifySecurityPSWAction) {
        // Without both auth values verification cannot start, so this is reported as an encryption
        // error and the screen closes.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_security_psw_encrypt_error))
            view.finish()
            return
        }
        // The first callback stores the returned token, with null becoming an empty string, and
        // resends. The second callback shows the verify-cancel message and closes the screen.
        IdentityVerifier.verifyIdentity(context, authUrl, authToken, phoneNum, { token ->
            action.authToken = token ?: ""
            requestModifyPsw(action)
        }, {
            view.showMessage(getString(R.string.user_login_verify_cancel))
            view.finish()
        })
    }

    /**
     * Created on the first encryption. The cast requires the context to be a BaseActivity.
     */
    private val helloSecurityKit by lazy {
        val activity = context as BaseActivity
        HelloSecurityKit(activity, FingerprintUtil.getFingerprintHash(context))
    }

    override fun modifySecurityPsw(oldPsw: String?, newPsw: String?) {
        // The old password is checked first, so if both are invalid only the old one's error is
        // shown.
        if (checkPswError(SecurityPSWMatcher.mathPSW(oldPsw), false)) {
            return
        }
        if (checkPswError(SecurityPSWMatcher.mathPSW(newPsw), true)) {
            return
        }
        view.setButtonEnabled(false)
        view.showLoading()
        // Order matters: the old password is at index 0 and the new one at index 1, and onSuccess
        // reads the results by those positions.
        val list = ArrayList<String>().apply {
            add(oldPsw!!)
            add(newPsw!!)
        }
        helloSecurityKit.encryptText(list, object : OnSecurityInfoListener {
            override fun onFail(code: Int, msg: String?) {
                // Returns before touching the view if the activity is gone. Otherwise it restores
                // the loading state and the button.
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                view.showMessage(msg)
                view.hideLoading()
                view.setButtonEnabled(true)
            }

            override fun onSuccess(data: SecurityInfo) {
                view.hideLoading()
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) {
                    return
                }
                data.encryptList.let {
                    // Only exactly two results are accepted. For example, the list [old, new]
                    // encrypts to [e0, e1], and the action is built as (e1, e0). Any other size,
                    // including empty, shows the encryption error and re-enables the button.
                    if (CollectionUtils2.isNotEmpty(it) && it.size == 2) {
                        ModifySecurityPSWAction(it[1], it[0]).run {
                            // A null kToken is sent as an empty string.
                            kToken = data.kToken ?: ""
                            requestModifyPsw(this)
                        }

                    } else {
                        view.showMessage(getString(R.string.user_security_psw_encrypt_error))
                        view.setButtonEnabled(true)
                    }
                }

            }
        })
    }
}
