/*
 * Exposes an HBTaskEntity as a TaskResultBean for BaseTaskAdapter's tracking.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.loader.model.TaskResultBean
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * task adapter
 */
internal class EntityTaskAdapter(private val entity: HBTaskEntity) : BaseTaskAdapter() {

    /**
     * Built on the first taskResult read and then reused, so later changes such as taskStatus
     * persist; componentType is not set here and stays UNKNOWN.
     */
    private val beanLazy = lazy {
        val taskParams = entity.reqInfo._taskParams
        val beanInner = TaskResultBean(taskParams)
        beanInner.styleUrl = entity.displayStyleLink
        beanInner.styleData = entity.unionTaskGroup
        beanInner
    }

    override val taskResult: TaskResultBean
        get() {
            return beanLazy.value
        }

}
