package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 城市勋章排行（分页）
 */
@ActionValue("user.medal.ranking.list")
class MedalRankingListRequest(val cityCode: String?, val pageIndex: Int, val pageSize: Int) : BaseRequestInfo()
