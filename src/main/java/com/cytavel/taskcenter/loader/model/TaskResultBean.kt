package com.cytavel.taskcenter.loader.model

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType

/**
 * task result bean
 */
class TaskResultBean constructor(
    /**
     * task params
     */
    val params: TaskParams
) {
    /**
     * style url
     */
    var styleUrl: String? = null
    /**
     * style data
     */
    var styleData: Map<String, Any?>? = null

    /**
     * task status
     */
    var taskStatus: String? = null

    /**
     * component type
     */
    var componentType: ComponentType = ComponentType.UNKNOWN

}
