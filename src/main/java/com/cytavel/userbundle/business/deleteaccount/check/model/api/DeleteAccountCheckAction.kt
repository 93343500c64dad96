/*
 * Request sent under the action key user.account.deleteCheck, carrying a nullable mobile number
 * and code.
 */
package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.account.deleteCheck")
class DeleteAccountCheckAction(var mobile: String? = null, val code: String? = null) : BaseRequestInfo()
