/*
 * Request body for confirming the old mobile binding; every field defaults to null, and only
 * mobile can be reassigned.
 */
package com.cytavel.userbundle.business.confirmphone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.nobingding.noNeedReBding")
class ConfirmOldMobileBindAction(
    var mobile: String? = null,
    val needReBdingMobile : String? = null,
    val code : String? = null
) : BaseRequestInfo()
