package com.cytavel.userbundle.business.autonym.person.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Manual certification with the uploaded id photos (the action of AutonymPersonRequest in the
 * older command framework); source tells which page the certification was started from.
 */
@ActionValue("user.certificate.manCheck")
class AutonymPersonAction(
    val name: String? = null,
    val cardId: String? = null,
    val country: String? = null,
    val cardFrontImg: String? = null,
    val handCardImg: String? = null,
    val source: String? = ""
) : BaseRequestInfo()
