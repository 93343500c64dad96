package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 一类勋章的详情
 */
@ActionValue("user.medal.detail")
class MedalDetailsRequest(val customerUserId: String?, val categoryId: String) : BaseRequestInfo()
