/*
 * Request holding a new avatar URL, which may be null, and a platform defaulting to "16".
 */
package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.user.updateHeadUrl")
class SKChangeAvatarAction(
    var headUrl: String? = null,
    val platform: String = "16",
) : BaseRequestInfo()
