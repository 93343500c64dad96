package com.cytavel.versionupdate.view.widget

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * A plain untitled dialog whose content view the caller sets.
 */
class AppUpdateNormalDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
