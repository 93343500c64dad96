package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Unbinds one withdrawal account (cardGuid) of the user (guid). */
@ActionValue("com.alphapay.withdraw.deleteAccount")
class DeleteAccountRequest(var cardGuid: String? = null, var guid: String? = null) : BaseRequestInfo()
