package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The user's name and id number that a new bank card is bound under. */
@ActionValue("com.alphapay.withdraw.getBindingCardAccountInfo")
class GetAccountBindCardInfoRequest(var guid: String? = null) : BaseRequestInfo()
