/*
 * A closeable scope in which children fail independently under a supervisor job, and an empty
 * handler swallows uncaught exceptions; close cancels every child.
 */
package com.caltalor.business.login.net

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 *
 * class description：主线程间 切换用
 */
internal class LoginCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {

    /**
     * Because context is added after SupervisorJob, a Job inside context would replace the
     * supervisor.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + context + CoroutineExceptionHandler{
                _, _ -> }

    override fun close() {
        coroutineContext.cancel()
    }
}
