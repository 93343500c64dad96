package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager

/** The gift-opening page in a dialog over the lower half of the screen. */
class ActionHalfScreenDialog(private val builder: Builder) : ActionWebDialog(Gravity.BOTTOM, builder) {

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, builder.context.resources.displayMetrics.heightPixels / 2)
    }

    class Builder(context: Context) : ActionWebDialog.Builder(context) {
        override fun create(): ActionHalfScreenDialog = ActionHalfScreenDialog(this)
    }
}
