/*
 * Turns Retrofit calls into suspending functions that return the response body and, when that body
 * is a HiResponse, pass its outcome to the success, token-error or failure callback on the main
 * dispatcher. Every public entry point forwards to one private worker with fixed flags, and only
 * awaitHiResponseDirect passes throwOnError = true. The worker enqueues the call inside a
 * cancellable coroutine and then dispatches callbacks. Any exception other than cancellation
 * becomes an error HiResponse carrying a category code. Cancelling the coroutine cancels the
 * underlying call.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallbackTarget
import com.cytavel.networking.http.core.callback.ApiSuccessCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.TokenErrorCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.Retrofit

/**
 * The reified type supplies the Class for Retrofit.create, so callers write retrofit.readAs<Api>()
 * without a class literal.
 */
inline fun <reified T> Retrofit.readAs(): T {
    return create(T::class.java) as T
}

/**
 * All suppression flags are false, so every matching callback fires and failures come back as an
 * error HiResponse instead of a thrown exception.
 */
suspend fun <T> Call<T>.awaitHiResponseWithCallback(
    callback: ApiCallbackTarget? = null
): T = awaitHiResponseInner(false, callback, false, false, false, false)

suspend fun <T> Call<T>.awaitHiResponse(
    callback: ApiCallbackTarget? = null,
    notReThrow: Boolean = false,
    notSuccessCallBack: Boolean = false,
    notLoginCallBack: Boolean = false,
    notErrorCallBack: Boolean = false
): T = awaitHiResponseInner(false, callback, notReThrow, notSuccessCallBack, notLoginCallBack, notErrorCallBack)

/**
 * Non-extension form that leaves the remaining flags at their defaults.
 */
suspend fun <T> awaitHiResponse(call: Call<T>, callback: ApiCallbackTarget? = null): T = call.awaitHiResponse(callback)

/**
 * With a null callback no callback runs, but failures are still turned into an error HiResponse.
 */
suspend fun <T> Call<T>.awaitHiResponseNoCallback(): T =
    awaitHiResponseInner(false, null, false, false, false, false)

@Deprecated("因为kotlin重写的bug，不能设置默认参数值，会导致方法名冲突，会找不到方法，换个名字awaitHiResponseWithCallbackOption")
@Throws(Exception::class)
suspend fun <T> Call<T>.awaitHiResponseWithFlags(
    callback: ApiCallbackTarget? = null,
    notReThrow: Boolean,
    notSuccessCallBack: Boolean,
    notLoginCallBack: Boolean,
    notErrorCallBack: Boolean
): T = awaitHiResponseInner(false, callback, notReThrow, notSuccessCallBack, notLoginCallBack, notErrorCallBack)

/**
 * This is the only entry point that passes throwOnError = true, so failures are rethrown after
 * onApiFailed unless notReThrow is set.
 */
@Deprecated("应该没人用了。异常直接走onApiFailed")
@Throws(CancellationException::class, Exception::class)
suspend fun <T> Call<T>.awaitHiResponseDirect(
    callback: ApiCallbackTarget? = null,
    notReThrow: Boolean,
    notSuccessCallBack: Boolean,
    notLoginCallBack: Boolean,
    notErrorCallBack: Boolean
): T = awaitHiResponseInner(true, callback, notReThrow, notSuccessCallBack, notLoginCallBack, notErrorCallBack)

// Runs the call and notifies the callback on the main thread. On failure an error HiResponse is
// returned, unless throwOnError is set, in which case the exception is rethrown.
// notReThrow keeps the error HiResponse return even when throwOnError is set.
@Suppress("UNCHECKED_CAST")
@Throws(CancellationException::class, Exception::class)
private suspend fun <T> Call<T>.awaitHiResponseInner(
    throwOnError: Boolean,
    callback: ApiCallbackTarget?,
    notReThrow: Boolean,
    notSuccessCallBack: Boolean,
    notLoginCallBack: Boolean,
    notErrorCallBack: Boolean
): T {
    return try {
        suspendCancellableCoroutine<T> { continuation ->
            continuation.invokeOnCancellation {
                try {
                    cancel()
                } catch (ex: Throwable) {
                    //Ignore cancel exception
                }
            }
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    if (response.isSuccessful) {
                        val body: T? = response.body()
                        if (body == null) {
                            // Retrofit tags each request with its Invocation, and the interface
                            // method name from it goes into the message; this IOException later
                            // maps to code -10001.
                            val invocation = call.request().tag(Invocation::class.java)!!
                            val method = invocation.method()
                            val e = IOException("Response from " + method.declaringClass.name + '.'.toString() + method.name + " was null but response body type was declared as non-null")
                            // These isCanceled checks stop a call that was cancelled through the
                            // coroutine from resuming a continuation that is already cancelled.
                            if (!call.isCanceled) {
                                continuation.resumeWithException(e)
                            }
                        } else {
                            if (!call.isCanceled) {
                                continuation.resume(body)
                            }
                        }
                    } else {
                        if (!call.isCanceled) {
                            // A non-2xx status becomes an HttpException, which the catch below
                            // maps to -10001.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    if (!call.isCanceled) {
                        continuation.resumeWithException(t)
                    }
                }
            })
        }.apply { //Finish body
            // Only HiResponse bodies trigger callbacks, and apply returns the body unchanged
            // whichever branch runs.
            if (this is HiResponse<*>) {
                if (isSuccess()) {
                    // Only this branch checks callback for null, because the other branches'
                    // is-checks are already false for null.
                    if (!notSuccessCallBack && callback != null) {
                        // The function resumes only after the callback returns on the main
                        // dispatcher.
                        withContext(Dispatchers.Main) {
                            if (callback is ApiSuccessCallback<*>) {
                                @Suppress("UNCHECKED_CAST")
                                (callback as ApiSuccessCallback<Any?>).onApiSuccess(data)
                            }
                        }
                    }
                } else if (isTokenError()) {
                    // isSuccess is tested first, so a response reaches this branch only when it is
                    // not a success.
                    if (!notLoginCallBack) {
                        withContext(Dispatchers.Main) {
                            if (callback is TokenErrorCallback) {
                                callback.notLoginOrTokenInvalid()
                            }
                        }
                    }
                } else {
                    if (!notErrorCallBack) {
                        withContext(Dispatchers.Main) {
                            if (callback is ApiFailedCallback) {
                                callback.onApiFailed(code, msg)
                            }
                        }
                    }
                }
            }
        }
    } catch (ce: CancellationException) {
        // Cancellation is logged and rethrown rather than turned into an error response, so the
        // caller's coroutine still sees it.
        ce.printStackTrace()
        throw ce
    } catch (ex: Exception) {
        ex.printStackTrace()
        HiResponse<Any>().apply {
            // For example, a timeout IOException gives -10001, a DataErrorException gives -10002
            // and an IllegalStateException gives -999999.
            code = when (ex) {
                is DataErrorException -> -10002
                is HttpException, is IOException, is HttpErrorCodeException -> -10001
                else -> -999999
            }
            // onApiFailed therefore receives an empty message for these locally built failures.
            msg = ""
            exception = true
            if (!notErrorCallBack) {
                withContext(Dispatchers.Main) {
                    if (callback is ApiFailedCallback) {
                        callback.onApiFailed(code, msg)
                    }
                }
            }
            // Every entry point except awaitHiResponseDirect returns here. With
            // awaitHiResponseDirect and notReThrow false, control falls through to throw ex after
            // onApiFailed has already run.
            if (!throwOnError || notReThrow) {
                return this as T
            }
        }
        // The original exception is thrown, not the error HiResponse built above.
        throw ex
    }
}
