package com.cytavel.taskcenter.failure

import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.reports.HBTaskTracker
import com.cytavel.taskcenter.service.request.HBTaskRequest

/**
 * A task request refused before it was sent (one already running, or its dialog showing): logged
 * and reported like a failed request.
 */
class RequestFailure(private val reqInfo: HBTaskRequest) {

    fun notifyFailure(code: Int, message: String?) {
        log("request refused: $code $message")
        HBTaskTracker(reqInfo).trackFailed(code, message)
    }
}
