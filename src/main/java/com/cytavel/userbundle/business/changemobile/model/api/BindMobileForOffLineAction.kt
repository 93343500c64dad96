/*
 * Request body tagged with the user.account.bindMobileForOffLine action, carrying mobile, code,
 * encryptUid and the continueBindMobile flag, all null by default.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.bindMobileForOffLine")
class BindMobileForOffLineAction(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    var continueBindMobile: Boolean? = null
) : BaseRequestInfo()
