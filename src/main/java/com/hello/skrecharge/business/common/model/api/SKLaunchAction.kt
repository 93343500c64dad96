/*
 * Request with one platform field that, unlike the other actions here, defaults to null.
 */
package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.newapp.infolist")
class SKLaunchAction (
    var platform: String? = null
) : BaseRequestInfo()
