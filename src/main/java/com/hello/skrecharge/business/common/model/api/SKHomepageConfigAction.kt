package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 服务端配置接口
 */
@ActionValue("f.newapp.homepage.config")
class SKHomepageConfigAction (
    var platform: Int = "16".toIntOrNull()?:16,
    var os: String?= "Android",
    var appVersion: String? = null,
    var channelCode: String? = null,
    var source: String? = "source_Zxh02"
) : BaseRequestInfo()
