package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 用户权益
 */
@ActionValue("aries.property.getUserProperties")
class UserPropertyRequest : BaseRequestInfo()
