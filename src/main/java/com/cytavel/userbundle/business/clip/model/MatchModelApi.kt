/*
 * Request body for the match call, tagged with an action name through ActionValue.
 */
package com.cytavel.userbundle.business.clip.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("common.helloCommand.match")
data class MatchModelApi(
    val command: String? = "",
    // 渠道号
    val channelId: String? = null
): BaseRequestInfo()
