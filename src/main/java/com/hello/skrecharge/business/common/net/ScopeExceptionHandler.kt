package com.hello.skrecharge.business.common.net

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs an exception no coroutine of the scope caught, so it does not crash the app.
 */
internal class ScopeExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("SKNet", "uncaught in request scope", exception)
    }
}
