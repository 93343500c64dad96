package com.cytavel.userbundle.pay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * The pay config of a business ("deposit" for the wallet top-up), as PayConfigRequest asks it.
 */
@ActionValue("user.deposit.configInfo")
class PayConfigAction @JvmOverloads constructor(var businessType: String? = null) : BaseRequestInfo()
