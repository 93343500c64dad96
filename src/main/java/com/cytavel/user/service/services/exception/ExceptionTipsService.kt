/*
 * Contract for checking a scene's service exception on an Activity; checkServiceException reports
 * through DialogCallback, while the deprecated getExceptionTips hands back a Dialog directly.
 */
package com.cytavel.user.service.services.exception

import android.app.Activity
import android.app.Dialog

interface ExceptionTipsService {

    fun checkServiceException(
        activity: Activity, scene: String, callback: DialogCallback
    )

    @Deprecated("过期接口，请使用checkServiceException")
    fun getExceptionTips(activity: Activity, scene: String, callback: (dialog: Dialog) -> Unit)
}
