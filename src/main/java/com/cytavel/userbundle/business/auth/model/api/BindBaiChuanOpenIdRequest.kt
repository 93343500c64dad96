package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Binds the open id of the user's partner (Alibaba BaiChuan) sign-in to the user. */
@ActionValue("user.auth.bindBcOpenId")
class BindBaiChuanOpenIdRequest(val openId: String?) : BaseRequestInfo()
