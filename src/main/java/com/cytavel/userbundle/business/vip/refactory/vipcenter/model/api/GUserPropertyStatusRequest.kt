package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 各权益当前状态
 */
@ActionValue("aries.property.getUserPropertyStatus")
class GUserPropertyStatusRequest : BaseRequestInfo()
