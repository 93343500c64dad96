/*
 * Runs a suspend network call in a caller's coroutine scope and reports the outcome through plain
 * callbacks. The coroutine is launched on the main dispatcher, so start, response, error and end
 * all run on the main thread. start fires first. end sits in a finally block, so once the body has
 * begun it fires after success, failure or cancellation.
 */
package com.caltalor.business.login.net

import com.cytavel.networking.http.core.HiResponse

import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RequestRunner {
    // Runs the request; code 0 delivers the data, anything else or an exception goes to error
    fun <T> CoroutineScope.run(
        start: () -> Unit = {},
        request: suspend CoroutineScope.() -> HiResponse<T>?,
        response: (T?) -> Unit,
        error: (code: Int, msg: String?) -> Unit = { _, _ -> },
        end: () -> Unit = {}
    ) {
        launch(Dispatchers.Main) {
            try {
                try {
                    start()
                    val result = request()
                    // A null response also counts as a failure and is reported as code -1 with a
                    // null message.
                    if (result?.code == 0) {
                        response(result.data)
                    } else {
                        error(result?.code ?: -1, result?.msg)
                    }
                } catch (e: CancellationException) {
                    // Rethrown so cancellation propagates through the coroutine instead of being
                    // reported to error by the generic catch below.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is UnknownHostException) {
                        error(400, "网络异常，请稍后重试")
                    } else {
                        error(404, e.message)
                    }
                }
            } finally {
                end()
            }
        }
    }

}
