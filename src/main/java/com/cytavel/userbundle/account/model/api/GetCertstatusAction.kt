package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the account's real-name certification status.
 */
@ActionValue("user.platfrom.certstatus")
class GetCertstatusAction : BaseRequestInfo()
