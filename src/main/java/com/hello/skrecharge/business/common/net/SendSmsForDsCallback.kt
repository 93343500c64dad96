/*
 * Wraps a handler for the SMS send result and forwards the result object to it unchanged.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.entity.SKSendSmsForDsResult

class SendSmsForDsCallback(private val callback: (SKSendSmsForDsResult) -> Unit) : (SKSendSmsForDsResult) -> Unit {

    override fun invoke(result: SKSendSmsForDsResult) {
        callback(result)
    }
}
