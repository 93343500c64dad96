package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 一个用户的勋章（不传 customerUserId 为自己）
 */
@ActionValue("user.medal.list")
class MedalListRequest(val customerUserId: String?) : BaseRequestInfo()
