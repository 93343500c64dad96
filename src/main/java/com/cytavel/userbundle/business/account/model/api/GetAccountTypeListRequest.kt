package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The kinds of withdrawal account the user may add. */
@ActionValue("com.alphapay.withdraw.getAddAccountList")
class GetAccountTypeListRequest : BaseRequestInfo()
