/*
 * Sends an SMS request through the base service, using a default-constructed action that the
 * optional block may fill in before sending.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKSendSmsForDsAction
import com.hello.skrecharge.business.common.model.service.ServiceProvider2

class SendSmsForDsCall
@JvmOverloads
constructor(private val requestBlock: ((SKSendSmsForDsAction) -> Unit)? = null) {

    suspend operator fun invoke() = ServiceProvider2.baseService.sendSmsForDs(SKSendSmsForDsAction().apply {
        // With no block, the action is sent with only its default field values.
        requestBlock?.invoke(this)
    })
}
