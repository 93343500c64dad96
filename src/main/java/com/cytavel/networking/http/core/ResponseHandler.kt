/*
 * Awaits a Deferred HiResponse and always gives back a HiResponse. Token errors and API failures
 * are reported to the callback target on the main dispatcher. Any exception other than
 * cancellation becomes an error response carrying a numeric code. awaitResponse is
 * awaitResponseWithOptions with every option set to false.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallbackTarget
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.ApiTokenCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

// 统一响应处理：负责处理 HiResponse 的错误回调和异常处理

/**
 * 挂起获取响应结果
 */
@JvmOverloads
suspend fun <T> awaitResponse(
    deferred: Deferred<HiResponse<T>>,
    callbackTarget: ApiCallbackTarget? = null,
): HiResponse<T> = awaitResponseWithOptions(
    deferred = deferred,
    callbackTarget = callbackTarget,
    gateOnResult = false,
    onGateInvalidate = false,
    showFailedToast = false,
    cancelRequestByFailed = false
)

/**
 * 挂起获取响应结果（支持额外选项）
 */
suspend fun <T> awaitResponseWithOptions(
    deferred: Deferred<HiResponse<T>>,
    callbackTarget: ApiCallbackTarget? = null,
    gateOnResult: Boolean,
    onGateInvalidate: Boolean,
    showFailedToast: Boolean,
    cancelRequestByFailed: Boolean,
): HiResponse<T> {
    // Throws only CancellationException. Other failures come back as a HiResponse with exception set to true.
    return try {
        // await rethrows whatever failed the Deferred, so network and parsing errors reach the
        // catch below.
        val response = deferred.await()
        // 处理登录失效或Token过期
        if (response.isTokenError()) {
            // The callback runs on Dispatchers.Main and the coroutine then resumes on its own
            // dispatcher. A token error returns here and skips the failure check below.
            withContext(Dispatchers.Main) {
                if (callbackTarget is ApiTokenCallback) {
                    callbackTarget.notLoginOrTokenInvalid()
                }
            }
            return response
        }
        // 处理请求失败
        if (response.isApiFailed()) {
            withContext(Dispatchers.Main) {
                // A target that implements neither callback interface is not called.
                callbackTarget?.apply {
                    if (this is ApiFailedCallback) {
                        this.onApiFailed(response.code, response.msg)
                    }
                }
            }
        }
        response
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        exception.printStackTrace()
        val errorResponse = HiResponse<T>()
        // DataErrorException maps to -10002; HttpException, IOException or HttpErrorCodeException
        // to -10001; anything else to -999999. For example, a socket timeout (an IOException)
        // gives code -10001, an empty msg and exception true. No callback is called on this path.
        val exceptionCode = when {
            exception is DataErrorException -> -10002
            exception is HttpException || exception is IOException || exception is HttpErrorCodeException -> -10001
            else -> -999999
        }
        errorResponse.code = exceptionCode
        errorResponse.msg = ""
        errorResponse.exception = true
        errorResponse
    }
}
