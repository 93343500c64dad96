package com.cytavel.advertbundle.utils

import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum

/**
 * The advert id an operation dialog asks for when its caller gives no request code. No file lists
 * the ids; a dialog is asked for by its type's name.
 */
object AdvertIdHelper {
    fun getAdvertId(source: AdvertDialogTypeEnum?): String? = source?.name
}
