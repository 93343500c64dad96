/*
 * Turns a task result into analytics events, leaving taskResult to subclasses and sending
 * exposure, click and error events through TrackerFacade. onShowed and onClick both fill a shared
 * attribute map through reportCommonAttrs and pick their scene name from the component type.
 * onClick also opens the URL through UrlRouter before it tracks. reportError sends a separate
 * custom event with the code and message.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.analytics.tracker.TrackerFacade
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.service.response.MapDataParser

/**
 * task adapter
 */
abstract class BaseTaskAdapter : TaskAdapter {

    override fun onShowed() {
        // Reads the taskResult getter once, so every field below comes from the same bean.
        val taskResult = taskResult
        log("onShowed: ${taskResult.styleUrl}")
        val map = HashMap<String, String>()
        // Worked case: componentType DIALOG gives market_grow_task_popup, while UNKNOWN (the
        // TaskResultBean default) or any other type gives market_grow_task_entrance.
        val targetSceneName = when (taskResult.componentType) {
            ComponentType.DIALOG -> "market_grow_task_popup"
            else -> "market_grow_task_entrance"
        }
        val targetSubSceneName = when (taskResult.componentType) {
            ComponentType.DIALOG -> "market_grow_task_popup"
            else -> "market_grow_task_entrance"
        }
        // report common attrs
        reportCommonAttrs(map)
        // report exposure
        TrackerFacade.trackExposure("market", "component_default_page", targetSceneName, targetSubSceneName, map)
    }

    override fun onClick(context: Context, url: String) {
        val taskResult = taskResult
        log("onClick: ${taskResult.styleUrl} >> $url")
        // Navigation comes before tracking, so the link has already opened even if building the
        // attribute map fails afterwards.
        UrlRouter.from(context).url(url).open()
        val map = HashMap<String, String>()
        val targetSceneName = when (taskResult.componentType) {
            ComponentType.DIALOG -> "market_grow_task_popup"
            else -> "market_grow_task_entrance"
        }
        // report common attrs
        reportCommonAttrs(map)
        // Set after reportCommonAttrs, so the common attributes cannot overwrite it.
        map["clickLink"] = url
        // report click
        TrackerFacade.trackClick("market", "component_default_page", targetSceneName, map)
    }

    override fun reportError(code: Int, message: String?) {
        // message report
        log("traceCustomer: ${taskResult.styleUrl} >> $code: $message")
        val map = HashMap<String, String>()
        map["componentType"] = taskResult.componentType.value.toString()
        map["sceneNameEn"] = taskResult.params.subSceneName
        map["scenename"] = taskResult.params.sceneName
        map["code"] = code.toString()
        // A null message is reported as an empty string rather than left out.
        map["message"] = message.orEmpty()
        TrackerFacade.trackCustomEvent("others", "market", "apmError_marketGrowTaskException", map)
    }

    private fun reportCommonAttrs(map: HashMap<String, String>) {
        val taskResult = taskResult
        val mapParser = MapDataParser(taskResult.styleData)
        val taskParams = taskResult.params
        map["pageId"] = taskParams.pageId
        // Each parsed value falls back to an empty string, so every key is present in the map even
        // when styleData lacks that value.
        map["taskGroupName"] = mapParser.parseTaskGroupName() ?: ""
        map["taskGroupCode"] = mapParser.parseTaskGroupCode() ?: ""
        map["child_task_name"] = mapParser.parseChildTaskName() ?: ""
        map["taskCode"] = mapParser.parseChildTaskCode() ?: ""
        map["scenename"] = taskParams.sceneName
        map["subsceneNameEn"] = taskParams.subSceneName
        map["taskFinish"] = mapParser.parseProgress() ?: ""
        map["taskAll"] = mapParser.parseTotalProgress() ?: ""
        map["taskRemainingTime"] = mapParser.parseTaskStatusDesc() ?: ""
        map["taskGroupStatus"] = mapParser.parseTaskStatus() ?: ""
        log("reports common attrs >> $map")
    }

}
