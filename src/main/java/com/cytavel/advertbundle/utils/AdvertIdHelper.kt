package com.cytavel.advertbundle.utils

import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum

/**
 * The advert id an operation dialog asks for when its caller gives no request code: the name of
 * the dialog's type.
 */
object AdvertIdHelper {
    fun getAdvertId(source: AdvertDialogTypeEnum?): String? = source?.name
}
