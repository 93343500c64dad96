package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 类描述 : 调用此方法 会做用户实名认证
 */

@ActionValue("user.certificate.confirm")
class ConfirmAutonymAuthAction(val faceOrderId: String? = "", val cardId: String? = "", val name: String? = "") : BaseRequestInfo()
