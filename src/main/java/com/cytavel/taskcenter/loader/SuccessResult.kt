package com.cytavel.taskcenter.loader

import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * A task answer that passed the checks, and what the requester made of it.
 */
class SuccessResult<T> {
    var taskEntity: HBTaskEntity? = null
    var data: T? = null
}
