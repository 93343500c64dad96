package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks whether the account is certified before the user picks how to delete it.
 */
@ActionValue("user.account.deleteSelectCheck")
class DeleteAccountSelectAction : BaseRequestInfo()
