/*
 * Coroutine scope on the main dispatcher backed by a SupervisorJob, so one failing child doesn't
 * cancel its siblings.
 */
package com.hello.pet.support.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

open class PetScope(parent: Job? = null) : CoroutineScope {
    private val job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancelChildren() = job.cancelChildren()

    /**
     * Unlike cancelChildren, this ends the scope: coroutines launched afterwards are cancelled
     * immediately.
     */
    fun cancelScope() = job.cancel()
}
