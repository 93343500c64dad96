package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The user's bound withdrawal accounts for a scene ("redEnvelopeWithdraw" or "balanceWithdraw"). */
@ActionValue("com.alphapay.withdraw.getBindAccountChannelList")
class GetBindAccountChannelListRequest(var guid: String? = null, var scene: String? = null) : BaseRequestInfo()
