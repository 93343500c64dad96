package com.cytavel.taskcenter.reports

import com.cytavel.taskcenter.analytics.tracker.TrackerFacade
import com.cytavel.taskcenter.service.request.HBTaskRequest

/**
 * Reports a task request that failed (an answer with an error code, or no usable data) or threw,
 * with the request's component type and scenes, as the adapters report a DSL failure.
 */
class HBTaskTracker(private val reqInfo: HBTaskRequest) {

    fun trackFailed(code: Int, message: String?) {
        val map = HashMap<String, String>()
        map["componentType"] = reqInfo.componentType.toString()
        map["sceneNameEn"] = reqInfo.subSceneNameEn
        map["scenename"] = reqInfo.sceneNameEn
        map["code"] = code.toString()
        map["message"] = message.orEmpty()
        TrackerFacade.trackCustomEvent("others", "market", "apmError_marketGrowTaskException", map)
    }

    fun trackError(e: Throwable) {
        trackFailed(-101, e.message)
    }
}
