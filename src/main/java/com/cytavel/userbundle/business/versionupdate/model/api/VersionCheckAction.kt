package com.cytavel.userbundle.business.versionupdate.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Desc:版本号检查,用于获取版本更新信息
 *
 */
@ActionValue("client.version.check")
class VersionCheckAction(
    val sourceId: String? = null, // 渠道来源
    val appVersion: String? = null // 版本号
) : BaseRequestInfo()
