/*
 * Request body for user.certificate.sysCheck: name, cardId and source are fixed at construction,
 * while againApproveFlag stays mutable; these default to null and false.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.certificate.sysCheck")
class AutonymAction(name: String? = null, cardId: String? = null, source: String? = null, var againApproveFlag: Boolean = false) : BaseRequestInfo() {

    val name: String? = name
    val cardId: String? = cardId
    val source: String? = source
}
