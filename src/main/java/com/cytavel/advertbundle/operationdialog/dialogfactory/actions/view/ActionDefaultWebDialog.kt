package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager

/** The gift-opening page in a plain web dialog, as high as the page. */
class ActionDefaultWebDialog(builder: Builder) : ActionWebDialog(Gravity.CENTER, builder) {

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    class Builder(context: Context) : ActionWebDialog.Builder(context) {
        override fun create(): ActionDefaultWebDialog = ActionDefaultWebDialog(this)
    }
}
