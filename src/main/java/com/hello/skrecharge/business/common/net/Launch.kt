/*
 * Builds an SKLaunchAction, lets the caller fill it in, and sends it via
 * ServiceProvider2.baseService.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKLaunchAction
import com.hello.skrecharge.business.common.model.entity.SKLaunchData
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse

/**
 * No switch to Dispatchers.IO happens here, unlike the sibling calls; a null block sends the
 * action with its default fields.
 */
suspend fun launch(request: ((SKLaunchAction) -> Unit)?): HiResponse<SKLaunchData?>? {
    return SKLaunchAction().apply {
        request?.invoke(this)
    }.let {
        ServiceProvider2.baseService.launch(it)
    }
}
