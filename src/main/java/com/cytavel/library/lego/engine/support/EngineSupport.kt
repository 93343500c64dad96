package com.cytavel.library.lego.engine.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine scope of one engine part (page cache, DSL card, data provider). One failing job does
 * not cancel the others; release() cancels the running jobs and leaves the scope usable.
 */
class EngineSupport : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    fun release() {
        coroutineContext.cancelChildren()
    }
}
