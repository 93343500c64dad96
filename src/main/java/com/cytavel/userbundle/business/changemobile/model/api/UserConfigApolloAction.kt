package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 获取单个阿波罗配置接口
 */
@ActionValue("user.config.apollo")
data class UserConfigApolloAction(var configKey: String = "") : BaseRequestInfo()
