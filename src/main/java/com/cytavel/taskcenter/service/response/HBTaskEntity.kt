package com.cytavel.taskcenter.service.response

import com.cytavel.taskcenter.service.request.HBTaskRequest

/**
 * A task answer checked by the requester: the DSL style to show it with and the task group data
 * the style binds, with the request it answers.
 */
class HBTaskEntity {
    lateinit var reqInfo: HBTaskRequest
    var displayStyleLink: String? = null
    var unionTaskGroup: Map<String, Any?>? = null
}
