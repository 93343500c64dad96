package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

/**
 * The answer of OperationDialog.loadDialog: the loaded operation (its baseDialog built when there
 * was one to show) or the error code and message.
 */
interface DialogCallbacks {
    fun onSuccess(operationDialog: OperationDialog)

    fun onError(code: Int, message: String?)
}
