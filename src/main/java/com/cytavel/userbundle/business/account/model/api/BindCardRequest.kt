package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Binds a withdrawal account (bank card or Alipay) of the given card type to the user. */
@ActionValue("com.alphapay.withdraw.bindCard")
class BindCardRequest(
        var guid: String? = null,
        var account: String? = null,
        var bindingCardType: String? = null,
        var name: String? = null,
        var idCard: String? = null,
        var scene: String? = null
) : BaseRequestInfo()
