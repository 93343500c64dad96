/*
 * Shows the account-exception prompt as a DialogFragment. onCreateDialog builds a message with two
 * titled buttons through HMUIDialogHelper.Builder04, and the show override commits the fragment at
 * once. The buttons have no click handlers here; AccountExceptionPresenter finds them by tag and
 * attaches the handlers once the fragment starts.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R

/**
 * 账号异常弹窗
 **/
class AccountExceptionDialogFragment : DialogFragment() {

    fun showDialog(manager: FragmentManager) {
        show(manager, "AccountExceptionDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity there is no context for strings, so the default DialogFragment
        // dialog is returned, with no message or buttons.
        val context = activity ?: return super.onCreateDialog(savedInstanceState)
        return HMUIDialogHelper.Builder04(context)
                .setMessage(context.getString(R.string.user_account_exception_title))
                .setButton(IDialogContentProvider.DialogConfig().apply {
                    buttonType = 1
                    title = context.getString(R.string.user_account_continue_login_text)
                })
                .setButton(IDialogContentProvider.DialogConfig().apply {
                    buttonType = 0
                    title = context.getString(R.string.user_account_use_new_account_text)
                })
                .build()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // Running pending transactions right away makes isAdded true as soon as show returns.
            // Any exception from showing is caught and ignored, so the dialog just doesn't appear.
            manager.executePendingTransactions()
        } catch (e: Exception) {
        }

    }

    fun onAccountExceptionDismissed() {
    }
}
