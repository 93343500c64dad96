/*
 * Runs the same SMS request as SendSmsForDsCall, but moves to the IO dispatcher first.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKSendSmsForDsAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendSmsForDsIoCall
@JvmOverloads
constructor(private val requestBlock: ((SKSendSmsForDsAction) -> Unit)? = null) {

    // Switches to the background dispatcher before sending the request
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        // A new call object is built on each invocation, so the block is applied to a fresh action
        // every time.
        SendSmsForDsCall(requestBlock).invoke()
    }
}
