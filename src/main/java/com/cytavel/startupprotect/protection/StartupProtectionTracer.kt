/*
 * Builds startup-protection analytics events on the "platform" channel from the shared crashInfo
 * and the watcher's current scene and stage, queues them in events, and sends the queue through
 * HiUBT in flushEvents. The crash, auto-fix crash, error and result trackers flush right after
 * queuing. trackAutoDegrade and trackFixPage only queue, so their events wait for the next
 * flushEvents call. Each public tracker catches its own exceptions, and most pass the message to
 * trackCommonError, which only prints a stack trace if it fails itself, so tracking does not throw
 * to the caller.
 */
package com.cytavel.startupprotect.protection

import android.util.Log
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.startupprotect.utils.StartupProtectDateUtil

/**
 * 上报数据统计
 */
object StartupProtectionTracer {

    /**
     * Business-type codes 1 to 4; trackCrash writes whatever Int it receives as business_type,
     * while trackProtectionResult writes its own "0" or "1".
     */
    const val BUSINESS_TYPE_STARTUP = 1
    const val BUSINESS_TYPE_HOMEPAGE = 2
    const val BUSINESS_TYPE_DEGRADE = 3
    const val BUSINESS_TYPE_FIX_PAGE = 4
    const val STATUS_SUCCESS = 1
    const val STATUS_FAIL = 0

    /**
     * Read from StartupProtectionManager when the object is first used; it is a var, so every
     * counter and timestamp below comes from whichever instance is current.
     */
    var crashInfo: StartupCrashInfo = StartupProtectionManager.getCrashInfo()

    /**
     * Pending events, filled by the track methods and emptied by flushEvents.
     */
    var events: MutableList<BasePointUbtEvent> = mutableListOf()

    /**
     * Null counters are written as "0", so every event that carries them has all four keys.
     */
    private fun appendCrashCounters(event: BasePointUbtEvent) {
        event.addParam("startupCount", (crashInfo.startupCount ?: 0).toString())
        event.addParam("startupCrashCount", (crashInfo.startupCrashCount ?: 0).toString())
        event.addParam("homepageCrashCount", (crashInfo.homepageCrashCount ?: 0).toString())
        event.addParam("totalCrashCount", (crashInfo.totalCrashCount ?: 0).toString())
    }

    /**
     * Shared body of the two result methods: isAutoDegrade picks the result key and business_type
     * ("0" for auto degrade, "1" for fix page), and isSuccess sets both that key and status.
     */
    private fun trackProtectionResult(isAutoDegrade: Boolean, isSuccess: Boolean) {
        try {
            val event = BasePointUbtEvent("bootProtection_result", "platform")
            if (isAutoDegrade) {
                event.addParam("autoDegradeResult", if (isSuccess) "1" else "0")
                event.addParam("status", if (isSuccess) "1" else "0")
                event.addParam("business_type", "0")
            } else {
                event.addParam("fixPageResult", if (isSuccess) "1" else "0")
                event.addParam("status", if (isSuccess) "1" else "0")
                event.addParam("business_type", "1")
            }
            appendCrashCounters(event)
            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    /**
     * 捕获到可忽略的异常
     */
    fun trackCommonError(message: String?) {
        // A null message produces no event, so exceptions without a message routed here leave no
        // trace.
        message ?: return
        try {
            if (StartupProtectionManager.isDebug)
                Log.e("zcpzcp", "trackCommonError=$message")
            val event = BasePointUbtEvent("bootProtection_catchCrash", "platform")
            event.addParam("errorMsg", message)
            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动崩溃信息
     */
    fun trackCrash(e: Throwable, businessType: Int) {
        try {
            val event = BasePointUbtEvent("bootProtection_crashInfo", "platform")
            appendCrashCounters(event)
            event.addParam("isAutoDegrade", if (crashInfo.isDegradeMode == true) "1" else "0")
            // Milliseconds since the last recorded crash, e.g. a lastCrashTime 1500 ms ago gives
            // "1500"; with no lastCrashTime both sides read the clock, giving about "0".
            event.addParam("startupCrashDuringTime", ((System.currentTimeMillis())
                - (crashInfo.lastCrashTime ?: System.currentTimeMillis())).toString())
            event.addParam("crashMsg", e.message)
            event.addParam("business_type", businessType.toString())
            event.addParam("pageKey", StartupProtectionWatcher.currentScene.sceneName)
            event.addParam("moduleKey", StartupProtectionWatcher.currentStage.stageName)
            // status is "1" when tryMarkGroupRepeat returns true for the current scene; eventType
            // on the next line is inverted, "0" when tryMarkExceptionRepeat returns true for this
            // message.
            event.addParam("status", if (StartupCrashInfoHelper.tryMarkGroupRepeat(crashInfo, StartupProtectionWatcher.currentScene)) "1" else "0")
            event.addParam("eventType", if (StartupCrashInfoHelper.tryMarkExceptionRepeat(crashInfo, e.message)) "0" else "1")
            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    fun trackAutoFixCrash(e: Throwable, eventType: Int) {
        try {
            val event = BasePointUbtEvent("bootProtection_autoFixCrashInfo", "platform")
            appendCrashCounters(event)
            event.addParam("eventType", eventType)
            event.addParam("isAutoDegrade", if (crashInfo.isDegradeMode == true) "1" else "0")
            event.addParam("startupCrashDuringTime", ((System.currentTimeMillis())
                - (crashInfo.lastCrashTime ?: System.currentTimeMillis())).toString())
            event.addParam("crashMsg", e.message)
            event.addParam("pageKey", StartupProtectionWatcher.currentScene.sceneName)
            event.addParam("moduleKey", StartupProtectionWatcher.currentStage.stageName)
            // status is "1" only when tryMarkAutoFix returns true.
            event.addParam("status", if (!StartupCrashInfoHelper.tryMarkAutoFix(crashInfo)) "0" else "1")
            events.add(event)
            flushEvents()
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    /**
     * 保护结果：成功（flag 为 true 表示自动降级，否则为修复页）
     */
    fun trackAutoDegradeResult(flag: Boolean) {
        trackProtectionResult(isAutoDegrade = flag, isSuccess = true)
    }

    /**
     * 保护结果：失败（flag 为 true 表示自动降级，否则为修复页）
     */
    fun trackFixPageResult(flag: Boolean) {
        // The two result methods differ only in isSuccess; flag still chooses between auto degrade
        // and fix page.
        trackProtectionResult(isAutoDegrade = flag, isSuccess = false)
    }

    fun flushEvents(){
        try {
            // An empty queue returns before touching HiUBT.
            if (events.isEmpty()) return
            events.forEach {
                HiUBT.getInstance().track(it)
            }
            // Cleared only after each queued event has been passed to track.
            events.clear()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自动降级
     */
    fun trackAutoDegrade() {
        try {
            val event = BasePointUbtEvent("bootProtection_autoDegrade", "platform")
            // Formatted time of the last crash, or of now when none is recorded.
            event.addParam("lastStartupCrashTime",
                StartupProtectDateUtil.formatDateTime(crashInfo.lastCrashTime ?: System.currentTimeMillis()))
            event.addParam("status", if (StartupCrashInfoHelper.tryMarkDegrade(crashInfo)) "1" else "0")
            appendCrashCounters(event)
            events.add(event)
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    /**
     * 修复页
     */
    fun trackFixPage() {
        try {
            val event = BasePointUbtEvent("bootProtection_fixPage", "platform")
            event.addParam("lastStartupCrashTime",
                StartupProtectDateUtil.formatDateTime(crashInfo.lastCrashTime ?: System.currentTimeMillis()))
            appendCrashCounters(event)
            event.addParam("didShowFixView", (crashInfo.fixPageShowedSwitch ?: 0).toString())
            event.addParam("fixType", crashInfo.fixPageAction.toString())
            event.addParam("status", if (StartupCrashInfoHelper.tryMarkFixPage(crashInfo)) "1" else "0")
            // Queued without flushing, like trackAutoDegrade.
            events.add(event)
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }
}
