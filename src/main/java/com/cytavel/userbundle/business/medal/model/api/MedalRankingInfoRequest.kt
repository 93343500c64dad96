package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 用户在城市勋章排行中的名次
 */
@ActionValue("user.medal.ranking.info")
class MedalRankingInfoRequest(val customerUserId: String?, val cityCode: String?) : BaseRequestInfo()
