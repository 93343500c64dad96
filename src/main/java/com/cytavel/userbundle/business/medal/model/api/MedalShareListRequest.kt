package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 分享图上的已获得勋章
 */
@ActionValue("user.medal.share.list")
class MedalShareListRequest : BaseRequestInfo()
