package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 校验实名认证状态（提现前）
 */
@ActionValue("user.account.checkAuthentication")
class CheckAuthenticationAction : BaseRequestInfo()
