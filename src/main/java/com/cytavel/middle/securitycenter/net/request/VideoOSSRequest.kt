package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks the platform gateway for a temporary OSS upload token for the given business code.
 */
@ActionValue("safe.center.video.oss.token")
class VideoOSSRequest(var businessCode: String? = null) : BaseRequestInfo()
