package com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 下一个可达等级
 */
@ActionValue("aries.level.getNextReachLevel")
class NextReachLevelRequest : BaseRequestInfo()
