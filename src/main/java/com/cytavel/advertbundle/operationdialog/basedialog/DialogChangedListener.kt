package com.cytavel.advertbundle.operationdialog.basedialog

/**
 * Told when an operation dialog shows and when it is dismissed.
 */
interface DialogChangedListener {
    fun onShow()

    fun onDismiss()
}
