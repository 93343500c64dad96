/*
 * Drives the account-exception flow. showAccountExceptionDialog shows the fragment and, when it
 * starts, wires one button to launch identity verification and the other to a confirmation dialog
 * for creating a new account. Confirming sends the rebuild-account request in the supplied scope
 * and reports the result to the listener set by setListener; with no listener set, the result is
 * dropped. The confirmation dialog and the mobile and verify code it sends are kept in fields, so
 * one dialog serves every call. Each step checks that the activity is still alive before it
 * touches the UI.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdStore
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.app.dialog.ProviderDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.contract.AccountExceptionCallback
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccountExceptionPresenter(private val fragment: AccountExceptionDialogFragment, private val activity: BaseActivity, private var scope: CoroutineScope, private val loginType: Int = 1) {

    private var listener: AccountExceptionCallback? = null
    private var dialog: ProviderDialog? = null
    private var rebuildMobile: String = ""
    private var rebuildVerifyCode: String = ""

    fun setListener(listener: AccountExceptionCallback) {
        this.listener = listener
    }

    /**
     * 账号异常时弹出，提示用户进行身份验证或使用新账号
     */
    fun showAccountExceptionDialog(mobile: String, verifyCode: String) {
        // Handlers are set on ON_START because the fragment's dialog and its button views exist
        // only by then. They are set again at every ON_START, each time capturing this call's
        // mobile and verifyCode.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Relies on onCreateDialog having returned a ProviderDialog. The cast throws if
                // the fragment fell back to its default dialog.
                val dialog = fragment.dialog as ProviderDialog
                (dialog.findViewByTag<View>("tag_button_1") as Button).setOnClickListener {
                    // 身份验证
                    launchIdentityVerification(mobile)
                    HMUIDialogHelper.dismissDialog(it)
                }

                (dialog.findViewByTag<View>("tag_button_2") as Button).setOnClickListener {
                    showCreateAccountDialog(mobile, verifyCode)
                    HMUIDialogHelper.dismissDialog(it)
                }
            }
        })
        // The isAdded check keeps the same fragment instance from being shown twice. It can be
        // trusted right after show because show executes pending transactions.
        if (!fragment.isAdded) fragment.showDialog(activity.supportFragmentManager)
    }

    private fun launchIdentityVerification(mobile: String = "") {
        // Records the click event before the verification screen opens.
        UbtUtil.addClickBtn("user_login", "user_login_risklogin", "usr")
        val b = Bundle()
        b.putInt("key_identity_verification_type", 1)
        // Passes the presenter's loginType (1 by default) through to the verification screen along
        // with the phone number.
        b.putInt("key_identity_verification_login_type", loginType)
        b.putString("key_identity_verification_user_phone", mobile)
        UserIdentityVerificationActivity.launch(activity, b)
    }

    private fun Activity.isActivityGone(): Boolean {
        // True once the activity is finishing or destroyed. Every UI step here checks this first.
        return isDestroyed || isFinishing
    }

    /**
     * 重建账号确认弹窗
     */
    private fun showCreateAccountDialog(mobile: String = "", verifyCode: String = "") {
        if (activity.isActivityGone()) return
        // The dialog is built once and reused. Its buttons use the mobile and verifyCode of the
        // latest call.
        rebuildMobile = mobile
        rebuildVerifyCode = verifyCode
        if (dialog == null) {
            dialog = HMUIDialogHelper.Builder04(activity)
                    .setMessage(activity.getString(R.string.user_account_exception_create_new_account_tips))
                    .setButton(IDialogContentProvider.DialogConfig().apply {
                        buttonType = 1
                        title = activity.getString(R.string.user_account_exception_back_text)
                        // The back button only closes the confirmation dialog, which leaves the
                        // user without a login result.
                        closeListener = View.OnClickListener { view: View ->
                            HMUIDialogHelper.dismissDialog(view)
                        }
                    })
                    .setButton(IDialogContentProvider.DialogConfig().apply {
                        buttonType = 0
                        title = activity.getString(R.string.user_account_exception_confirm_text)
                        closeListener = View.OnClickListener { view: View ->
                            rebuildAccount(rebuildMobile, rebuildVerifyCode)
                            HMUIDialogHelper.dismissDialog(view)
                        }
                    })
                    .build()
        }
        // Skips show when the dialog is already visible, so repeated taps never stack copies.
        dialog?.takeIf {
            !it.isShowing
        }?.show()
    }

    private fun rebuildAccount(mobile: String = "", verifyCode: String = "") {
        if (activity.isActivityGone()) return
        activity.showLoading()
        // The request runs in the caller's scope. Cancelling that scope abandons it before any
        // result reaches the listener.
        scope.launch {
            val api: LoginApi = ServiceLocator.factory.create(LoginApi::class.java)
            val response = api.rebuildAccount(RebuildAccountAction().apply {
                this.mobile = mobile
                this.verifyCode = verifyCode
                // The client id is read fresh from ClientIdStore for each request.
                this.clientId = ClientIdStore.getClientId(activity)
            }).awaitHiResponse()
            if (response.isSuccess) {
                // The activity may have closed while the request was in flight. In that case the
                // method returns without hiding the loading view or notifying the listener.
                if (activity.isActivityGone()) return@launch
                activity.hideLoading()
                listener?.onLoginSuccess(response.data)
            } else {
                if (activity.isActivityGone()) return@launch
                activity.hideLoading()
                // A null server message is passed to the listener as an empty string.
                listener?.onLoginFailed(response.code, response.msg ?: "")
            }
        }
    }
}
