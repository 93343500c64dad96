package com.cytavel.userbundle.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 提现前校验证件号：data 为用户输入补全后的完整证件号
 */
@ActionValue("com.alphapay.withdraw.verifyUserInfo")
class VerifyUserInfoRequest(val data: String) : BaseRequestInfo()
