/*
 * Builds an order-close request, lets the caller fill in details, then sends it to the base
 * service on the IO dispatcher and returns its response.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKOrderCloseAction
import com.hello.skrecharge.business.common.model.service.ServiceProvider2
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *@Describe : 平台关单接口.
 */
suspend fun closeOrder(requestBlock: ((SKOrderCloseAction) -> Unit)?): HiResponse<Any?>? =
    withContext(Dispatchers.IO) {
        val action = SKOrderCloseAction().apply {
            // This is set before the caller's block runs, so the block can still overwrite the
            // system code.
            systemCode = "Zxh02"
        }
        // 动作
        requestBlock?.invoke(action)
        // The call runs inside withContext, so the network work stays off the caller's thread.
        ServiceProvider2.baseService.orderClose(action)
    }
