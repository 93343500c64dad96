/*
 * Builds the TaskResultBean for a DSL task from an HBTaskEntity, adding the entity's display style
 * link and union task group to its task params.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.loader.model.TaskResultBean
import com.cytavel.taskcenter.service.response.HBTaskEntity

class DSLResultAdapter(private val entity: HBTaskEntity) : BaseResultAdapter() {
    /**
     * Built on the first getResultBean call and reused after that, so later changes to the entity
     * are not seen.
     */
    private val resultBeanLazy: Lazy<TaskResultBean> = lazy {
        TaskResultBean(entity.reqInfo.get_taskParams()).apply {
            styleUrl = entity.displayStyleLink
            styleData = entity.unionTaskGroup
        }
    }

    private fun getCachedResultBean(): TaskResultBean {
        return resultBeanLazy.value
    }

    override fun getResultBean(): TaskResultBean {
        return getCachedResultBean()
    }
}
