package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context

/**
 * Base of the operation dialogs' builders.
 */
abstract class AdBuilder(val context: Context) {
    var adDialogChangedListener: DialogChangedListener? = null

    fun setDialogChangedListener(listener: DialogChangedListener?): AdBuilder {
        adDialogChangedListener = listener
        return this
    }

    abstract fun create(): BaseDialog
}
