/*
 * Request body for user.certificate.aliCheck, carrying an optional code and source, both null by
 * default.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.certificate.aliCheck")
class AutonymAlipayAction(val code: String? = null, val source: String? = null) : BaseRequestInfo()
