/*
 * Exposes a raw map plus TaskParams as a TaskResultBean for BaseTaskAdapter's tracking.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.model.TaskResultBean

/**
 * task adapter
 */
internal class MapTaskAdapter(
    private val data: Map<String, Any?>,
    private val params: TaskParams
) : BaseTaskAdapter() {

    /**
     * Built on the first taskResult read and then reused, so later changes to the bean persist
     * across calls.
     */
    private val beanLazy = lazy {
        val beanInner = TaskResultBean(params)
        // A missing or non-String displayStyleLink becomes an empty string, and a unionTaskGroup
        // that is not a Map leaves styleData null.
        beanInner.styleUrl = data["displayStyleLink"] as? String ?: ""
        beanInner.styleData = data["unionTaskGroup"] as? Map<String, Any?>
        beanInner
    }

    override val taskResult: TaskResultBean
        get() {
            return beanLazy.value
        }

}
