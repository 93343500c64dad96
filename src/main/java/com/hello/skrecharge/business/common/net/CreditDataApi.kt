package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKCheckCreditDataAction
import com.hello.skrecharge.business.common.model.service.ServiceProvider2

/**
 * Builds the credit check action for [productId], lets [requestBlock] adjust it and sends it.
 */
suspend fun checkCreditData(productId: String, requestBlock: (SKCheckCreditDataAction.() -> Unit)?) =
        ServiceProvider2.baseService.let { service ->
            SKCheckCreditDataAction(productId).apply { requestBlock?.invoke(this) }.let {
                // requestBlock runs before the call, so any field it sets on the action is part of
                // the request.
                service.checkCreditData(it)
            }
        }
