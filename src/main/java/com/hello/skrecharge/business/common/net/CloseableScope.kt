package com.hello.skrecharge.business.common.net

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Scope backed by a supervisor job that is cancelled when the scope is closed.
 */
internal class CloseableScope(
        context: CoroutineContext
) : Closeable, CoroutineScope {

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings; close() cancels all of
     * them.
     */
    override val coroutineContext = SupervisorJob().plus(context).plus(ScopeExceptionHandler())

    override fun close() {
        coroutineContext.cancel()
    }
}
