package com.cytavel.advertbundle

import android.app.Activity
import android.os.Bundle
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage

/**
 * Builds the operation dialog of [type] on [activity] and loads it; the callbacks get the loaded
 * operation or the error. A non-empty [extraEventCode] is the request code the operation asks for.
 */
object AdvertDialogLoader {

    fun load(
        activity: Activity,
        type: AdvertDialogTypeEnum,
        ubtPage: UbtPage?,
        extras: Bundle?,
        callbacks: DialogCallbacks?,
        extraEventCode: String?
    ) {
        val operation = OperationDialogFactory.createDialogWithRedPacket(activity, type)
        operation.arguments = extras
        operation.setUbtPage(ubtPage)
        operation.setDialogSource(type)
        operation.setRequestCode(extraEventCode?.takeIf { it.isNotEmpty() })
        operation.loadDialog(callbacks)
    }
}
