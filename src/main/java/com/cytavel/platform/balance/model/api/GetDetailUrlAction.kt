package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 余额页的明细入口链接
 */
@ActionValue("user.account.getDetailUrl")
class GetDetailUrlAction : BaseRequestInfo()
