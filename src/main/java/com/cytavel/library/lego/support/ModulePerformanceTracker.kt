/*
 * Implements the PerfMonitor callbacks for one module, recording timestamps for data load,
 * dispatch, view creation and binding. Most phase times are kept from their first occurrence only,
 * while start times for create and bind are overwritten on each call. Success callbacks clear the
 * matching crash-stage record in a lazily created CrashDegradeGuard, and error callbacks record a
 * crash for that stage. After the first bind end it logs timings and reports a single performance
 * or slow-module event, unless an error has already disabled reporting.
 */
package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.engine.support.PerfMonitor
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.utils.LegoLogger

/**
 * 性能监控，监听模块有效性，记录性能数据，如果模块连续出现错误，
 * 就将该模块的key记录在本地，后续过滤该模块
 *
 * @param moduleKey 模块key
 * @param moduleName 模块名称
 * @param context 上下文
 * @param pageKey 页面标识
 */
class ModulePerformanceTracker(
    var moduleKey: String,
    var moduleName: String?,
    var context: Context,
    private val pageKey: String,
) : PerfMonitor {

    /**
     * Used only as a value in the dispatch timing log.
     */
    var moduleId = 0

    private var dataLoadedTime = 0L
    private var dispatchStartTime = 0L
    private var dispatchEndTime = 0L
    private var createStartTime = 0L
    private var createEndTime = 0L
    private var bindStartTime = 0L
    private var bindEndTime = 0L
    /**
     * Set when the tracker is constructed, and serves as the base for the init duration.
     */
    private var createTime: Long = System.currentTimeMillis()

    private var dataLoadCount = 0
    private var lastErrorCount = 0
    /**
     * Any recorded error clears this flag, and reportPerformance also clears it, so at most one
     * performance event is sent per tracker.
     */
    private var pendingReport = true
    private var awaitingRender = true
    private val slowThresholdMillis = 3000

    /**
     * The guard is built on first use, so no preference objects are created until a stage is
     * cleared or a crash is recorded.
     */
    private val tracker = lazy {
        CrashDegradeGuard(context, moduleKey, moduleName, pageKey)
    }

    override fun onDispatchStart() {
        // Every dispatch increments the counter used to deduplicate view errors, but the dispatch
        // start time keeps its first value.
        dataLoadCount++
        awaitingRender = true
        if (dispatchStartTime > 0) {
            return
        }
        dispatchStartTime = System.currentTimeMillis()
    }

    override fun onDispatchComplete() {
        // A finished dispatch clears the render-stage (3) crash record before the dispatch end
        // time is captured.
        getTracker().clearRenderRecord()
        onDispatchEnd()
    }

    override fun onCreateViewStart() {
        createStartTime = System.currentTimeMillis()
    }

    override fun onCreateViewEnd() {
        // The create-stage record is cleared on every call, while the end time is kept only from
        // the first call.
        getTracker().clearCreateRecord()
        if (createEndTime > 0) {
            return
        }
        createEndTime = System.currentTimeMillis()
    }

    override fun onBindViewStart() {
        bindStartTime = System.currentTimeMillis()
    }

    override fun onBindViewEnd() {
        // A completed bind clears the bind-stage (2) record, and onBindEnd then logs timings and
        // reports performance once.
        getTracker().clearBindRecord()
        clearAwaitingRender(0)
        onBindEnd()
    }

    override fun onRenderError(error: Exception) {
        getTracker().recordCrash(3, error)
        pendingReport = false
        clearAwaitingRender(3)
    }

    override fun onViewError(error: Exception, methodName: String?) {
        // Only one error is recorded per dispatch. Because both counters start at 0, an error
        // reported before any onDispatchStart is also ignored.
        if (lastErrorCount == dataLoadCount) {
            return
        }
        //每次错误只记录一次，一个错误只归为一个阶段
        lastErrorCount = dataLoadCount
        // An error from the method named by createStage is recorded as stage 5, and any other
        // method name as stage 2.
        getTracker().recordCrash(
            if (CrashDegradeGuard.createStage == methodName) 5 else 2,
            error,
            methodName
        )
        pendingReport = false
        clearAwaitingRender(2)
    }


    fun onInitError(error: Exception) {
        getTracker().recordCrash(1, error)
        pendingReport = false
        clearAwaitingRender(1)
    }

    fun onRenderStart() {
        // Reaching render start clears the init-stage (1) crash record and fixes the data-load
        // time on its first call.
        getTracker().clearInitRecord()
        markDataLoadTime()
    }

    private fun getTracker(): CrashDegradeGuard {
        return tracker.value
    }

    private fun markDataLoadTime() {
        if (dataLoadedTime > 0) {
            return
        }
        dataLoadedTime = System.currentTimeMillis()
    }

    private fun onDispatchEnd() {
        if (dispatchEndTime > 0) {
            return
        }
        dispatchEndTime = System.currentTimeMillis()
        logDispatchTimings()
    }

    private fun onBindEnd() {
        if (bindEndTime > 0) {
            return
        }
        bindEndTime = System.currentTimeMillis()
        logViewTimings()
        reportPerformance()
    }

    private fun clearAwaitingRender(stage: Int) {
        if (!awaitingRender) {
            return
        }
        awaitingRender = false
    }

    private fun logDispatchTimings() {
        if (!ExposeLogger.isEnabled()) {
            return
        }
        ExposeLogger.logWithTag("LegoLego", moduleKey, ExposeLogger.formatTime(createTime), "[module_id] >>>> ", moduleId)
        ExposeLogger.logWithTag(
            "LegoLego",
            moduleKey,
            ExposeLogger.formatTime(dataLoadedTime),
            "",
            dataLoadedTime - createTime
        )
        ExposeLogger.logWithTag(
            "LegoLego",
            moduleKey,
            ExposeLogger.formatTime(dispatchStartTime),
            "[DataGap]",
            dispatchStartTime - dataLoadedTime
        )
        ExposeLogger.logWithTag(
            "LegoLego",
            moduleKey,
            ExposeLogger.formatTime(dispatchEndTime),
            "[分发数据耗时]",
            dispatchEndTime - dispatchStartTime
        )
    }

    private fun logViewTimings() {
        if (!ExposeLogger.isEnabled()) {
            return
        }
        ExposeLogger.logWithTag(
            "LegoLego", moduleKey, ExposeLogger.formatTime(createStartTime),
            "CreateViewGap", createStartTime - dispatchEndTime
        )
        ExposeLogger.logWithTag(
            "LegoLego",
            moduleKey,
            ExposeLogger.formatTime(createEndTime),
            "",
            createEndTime - createStartTime
        )
        ExposeLogger.logWithTag(
            "LegoLego",
            moduleKey,
            ExposeLogger.formatTime(bindStartTime),
            "BindViewGap",
            bindStartTime - createEndTime
        )
        ExposeLogger.logWithTag(
            "LegoLego",
            moduleKey,
            ExposeLogger.formatTime(bindEndTime),
            "",
            bindEndTime - bindStartTime
        )
    }

    private fun reportPerformance() {
        if (!pendingReport) {
            return
        }
        pendingReport = false
        // A timestamp that was never set stays 0, which usually makes its duration negative, so
        // the report is skipped.
        val initDuration = dataLoadedTime - createTime
        val createHolderDuration = createEndTime - createStartTime
        val bindHolderDuration = bindEndTime - bindStartTime
        // This duration spans from create start to bind end, so it includes the gap between create
        // end and bind start.
        val bindDuration = bindEndTime - createStartTime

        if (initDuration < 0L
            || createHolderDuration < 0L
            || bindHolderDuration < 0L
            || bindDuration < 0L
        ) {
            return
        }
        val slowThreshold = slowThresholdMillis
        var eventName = "lego_module_invalid"
        val params = HashMap<String, String>()
        // The comparisons are strict, so 3000 ms still counts as normal. A create step of 3500 ms
        // sends the invalid event containing only moduleInvalidCreateHolder.
        if (initDuration > slowThreshold
            || createHolderDuration > slowThreshold
            || bindHolderDuration > slowThreshold
            || bindDuration > slowThreshold
        ) {
            if (initDuration > slowThresholdMillis) {
                params["moduleInvalidInit"] = "${initDuration}"
            }
            if (createHolderDuration > slowThresholdMillis) {
                params["moduleInvalidCreateHolder"] = "${createHolderDuration}"
            }
            if (bindHolderDuration > slowThresholdMillis) {
                params["moduleInvalidBindHolder"] = "${bindHolderDuration}"
            }
            if (bindDuration > slowThresholdMillis) {
                params["moduleInvalidBindDuration"] = "${bindDuration}"
            }
        } else {
            eventName = "lego_module_performance"
            // For example, init 500, create 200, bind 100 and createStart→bindEnd 350 give
            // rendering 300, rendering V2 350, total 800 and total V2 850.
            params["moduleInitDuration"] = "${initDuration}"
            params["moduleRenderingDuration"] = "${createHolderDuration + bindHolderDuration}"
            params["moduleRenderingDurationV2"] = "${bindDuration}"
            params["moduleTotalDuration"] =
                "${initDuration + createHolderDuration + bindHolderDuration}"
            params["moduleTotalDurationV2"] = "${initDuration + bindDuration}"
            params["moduleKey"] = moduleKey
            params["pageKey"] = pageKey
            params["moduleName"] = moduleName.toString()
        }
        LegoLogger.reportEvent(eventName, "platform_lego", params)
    }
}
