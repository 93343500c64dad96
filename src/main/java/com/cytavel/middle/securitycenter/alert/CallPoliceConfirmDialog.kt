package com.cytavel.middle.securitycenter.alert

import android.content.Context
import android.view.View
import com.cytavel.middle.securitycenter.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * Asks before a call to the police: the right button confirms, the left one cancels.
 */
class CallPoliceConfirmDialog(private val context: Context, private val listener: CallConfirmListener) {

    interface CallConfirmListener {
        fun onCancel()
        fun onConfirm()
    }

    fun showConfirm() {
        HMUIDialogHelper.Builder01(context)
            .setTitle(context.getString(R.string.sc_call_police_confirm_title))
            .setMessage(context.getString(R.string.sc_call_police_confirm_content))
            .setButton(IDialogContentProvider.DialogConfig().also {
                it.title = context.getString(R.string.sc_call_police_cancel)
                it.buttonType = 1
                it.closeListener = View.OnClickListener { listener.onCancel() }
            })
            .setButton(IDialogContentProvider.DialogConfig().also {
                it.title = context.getString(R.string.sc_call_police_confirm)
                it.closeListener = View.OnClickListener { listener.onConfirm() }
            })
            .build()
            .show()
    }
}
