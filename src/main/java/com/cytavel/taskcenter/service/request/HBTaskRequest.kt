package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.taskcenter.TaskParams

/**
 * Asks the marketing gateway for the tasks of a scene, as a page entrance or a pop-up
 * ([componentType]). The caller's params stay with the request and are not sent.
 */
@ActionValue("market.growTask.queryTasks")
class HBTaskRequest(@Transient val _taskParams: TaskParams) : BaseRequestInfo() {
    var sceneNameEn: String = _taskParams.sceneName
    var subSceneNameEn: String = _taskParams.subSceneName
    var pageId: String = _taskParams.pageId
    var componentType: Int = 0
}
