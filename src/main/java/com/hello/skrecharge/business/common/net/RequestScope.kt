package com.hello.skrecharge.business.common.net

import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * A fresh main-thread scope for one request; a failing request does not cancel others.
 */
internal fun requestScope(): CoroutineScope = CloseableScope(Dispatchers.Main)

/**
 * Runs [block] through executeRequest: code 0 hands the data to [onSuccess] (null data included),
 * anything else reaches [onError] with the code and message ("" when there is none).
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> CoroutineScope.request(
        block: suspend CoroutineScope.() -> HiResponse<T?>?,
        onSuccess: (T) -> Unit,
        onError: (Int, String) -> Unit
) = executeRequest(
        request = { block() as HiResponse<T>? },
        response = onSuccess,
        error = { code, message -> onError(code, message ?: "") }
)
