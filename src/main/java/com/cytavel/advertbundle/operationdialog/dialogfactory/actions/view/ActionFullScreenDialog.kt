package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager

/** The gift-opening page in a full-screen dialog. */
class ActionFullScreenDialog(builder: Builder) : ActionWebDialog(Gravity.CENTER, builder) {

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    class Builder(context: Context) : ActionWebDialog.Builder(context) {
        override fun create(): ActionFullScreenDialog = ActionFullScreenDialog(this)
    }
}
