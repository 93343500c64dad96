package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread owned by a screen. One failing child does not cancel the
 * others; failures are printed. cancel() ends every coroutine started in it.
 */
class CoroutineScopeHolder : CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext =
        Dispatchers.Main + job + CoroutineExceptionHandler { _, e -> e.printStackTrace() }

    fun cancel() {
        job.cancel()
    }
}
