/*
 * Builds boot-protection analytics events and sends them through UbtTracker. Each event is added
 * to pendingEvents. flushEvents sends every pending event and then empties the list. Most track
 * methods flush at once, but trackAutoDegrade and trackFixPage only queue, so their events wait
 * for the next flush. The status fields call StartupRepeatChecker gates, and these stamp and save
 * the shared startupCrashInfo, so reporting an event also uses up its cooldown. Errors while
 * building an event are reported through trackCommonError.
 */
package com.cytavel.startupprotect.protection

import android.util.Log
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.startupprotect.utils.TimeFormatUtils

object StartupTrackReporter {

    const val CODE_0 = 0
    const val CODE_1 = 1
    /**
     * Has the same value, 1, as CODE_1.
     */
    const val CODE_1B = 1
    const val CODE_2 = 2
    const val CODE_3 = 3
    const val CODE_4 = 4

    private var pendingEvents: MutableList<UbtCustomEvent> = mutableListOf()

    /**
     * Read from ProtectionManager the first time this object is used. After that it changes only
     * through setStartupCrashInfo.
     */
    private var startupCrashInfo = ProtectionManager.getCrashInfo()

    fun getStartupCrashInfo() = startupCrashInfo
    fun setStartupCrashInfo(startupCrashInfo: StartupCrashInfo) {
        this.startupCrashInfo = startupCrashInfo
    }

    fun getPendingEvents() = pendingEvents
    fun setPendingEvents(pendingEvents: MutableList<UbtCustomEvent>) {
        this.pendingEvents = pendingEvents
    }

    private fun appendStartupCounts(event: UbtCustomEvent) {
        // A null count is sent as "0".
        event.put("startupCount", (startupCrashInfo.startupCount ?: 0).toString())
        event.put("startupCrashCount", (startupCrashInfo.startupCrashCount ?: 0).toString())
        event.put("homepageCrashCount", (startupCrashInfo.homepageCrashCount ?: 0).toString())
        event.put("totalCrashCount", (startupCrashInfo.totalCrashCount ?: 0).toString())
    }

    /**
     * flag true reports an auto-degrade result with business_type "0". False reports a fix-page
     * result with business_type "1". Example: reportProtectionFailure(false) sends fixPageResult
     * "0", status "0", business_type "1".
     */
    private fun reportProtectionResult(flag: Boolean, result: Boolean) {
        try {
            val event = UbtCustomEvent("bootProtection_result", "platform")
            if (flag) {
                event.put("autoDegradeResult", if ( result) "1" else "0")
                event.put("status", if (result) "1" else "0")
                event.put("business_type", "0")
            } else {
                event.put("fixPageResult", if (result) "1" else "0")
                event.put("status", if (result) "1" else "0")
                event.put("business_type", "1")
            }
            appendStartupCounts(event)
            pendingEvents.add(event)
            flushEvents()
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    fun reportProtectionSuccess(autoDegrade: Boolean) {
        reportProtectionResult(autoDegrade, true)
    }

    fun reportProtectionFailure(autoDegrade: Boolean) {
        reportProtectionResult(autoDegrade, false)
    }

    /**
     * A null message is dropped. Errors here are only printed instead of being passed back into
     * this method, so a failure cannot call it again.
     */
    fun trackCommonError(message: String?) {
        if (message == null) return
        try {
            if (ProtectionManager.isDebug()) {
                Log.e("StartupTrack", "trackCommonError=$message")
            }
            val event = UbtCustomEvent("bootProtection_catchCrash", "platform")
            event.put("errorMsg", message)
            pendingEvents.add(event)
            flushEvents()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackCrashInfo(throwable: Throwable, type: Int) {
        try {
            val event = UbtCustomEvent("bootProtection_crashInfo", "platform")
            appendStartupCounts(event)
            event.put("isAutoDegrade", if (startupCrashInfo.isDegradeMode == true) "1" else "0")
            // Milliseconds since lastCrashTime. Example: a crash 5000 ms ago gives about "5000". A
            // null lastCrashTime uses now on both sides and gives about 0.
            event.put("startupCrashDuringTime", (System.currentTimeMillis() - (startupCrashInfo.lastCrashTime ?: System.currentTimeMillis())).toString())
            event.put("crashMsg", throwable.message)
            event.put("business_type", type.toString())
            event.put("pageKey", ProtectionScope.getCurrentGroup().sceneName)
            event.put("moduleKey", ProtectionScope.getCurrentStage().stageName)
            // "1" only for the first crash in this group within the repeat interval, because the
            // gate stamps and saves on a pass. Groups other than STARTUP and HOMEPAGE always give
            // "0".
            event.put("status", if (StartupRepeatChecker.shouldRunForGroup(startupCrashInfo, ProtectionScope.getCurrentGroup())) "1" else "0")
            // "0" marks the same message repeated within the exception interval, and "1" marks a
            // new one. The call also records this message for the next comparison.
            event.put("eventType", if (StartupRepeatChecker.isRepeatException(startupCrashInfo, throwable.message)) "0" else "1")
            pendingEvents.add(event)
            flushEvents()
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    fun trackAutoFixCrashInfo(throwable: Throwable, eventType: Int) {
        try {
            val event = UbtCustomEvent("bootProtection_autoFixCrashInfo", "platform")
            appendStartupCounts(event)
            // Unlike trackCrashInfo, eventType here is whatever the caller passes, not the repeat
            // check.
            event.putIntParam("eventType", eventType)
            event.put("isAutoDegrade", if (startupCrashInfo.isDegradeMode == true) "1" else "0")
            event.put("startupCrashDuringTime", (System.currentTimeMillis() - (startupCrashInfo.lastCrashTime ?: System.currentTimeMillis())).toString())
            event.put("crashMsg", throwable.message)
            event.put("pageKey", ProtectionScope.getCurrentGroup().sceneName)
            event.put("moduleKey", ProtectionScope.getCurrentStage().stageName)
            event.put("status", if (StartupRepeatChecker.shouldAutoFix(startupCrashInfo)) "1" else "0")
            pendingEvents.add(event)
            flushEvents()
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    fun flushEvents() {
        try {
            if (pendingEvents.isEmpty()) return
            // The list is cleared only after the loop. An exception from the tracker leaves every
            // event pending, including any already passed to it.
            for (event in pendingEvents) {
                UbtTracker.getInstance().track(event)
            }
            pendingEvents.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackAutoDegrade() {
        try {
            val event = UbtCustomEvent("bootProtection_autoDegrade", "platform")
            event.put("lastStartupCrashTime", TimeFormatUtils.formatTime(startupCrashInfo.lastCrashTime ?: System.currentTimeMillis()))
            event.put("status", if (StartupRepeatChecker.shouldDegrade(startupCrashInfo)) "1" else "0")
            appendStartupCounts(event)
            // Queued without a flush. It is sent by the next flushEvents call, whichever method
            // makes it.
            pendingEvents.add(event)
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }

    fun trackFixPage() {
        try {
            val event = UbtCustomEvent("bootProtection_fixPage", "platform")
            event.put("lastStartupCrashTime", TimeFormatUtils.formatTime(startupCrashInfo.lastCrashTime ?: System.currentTimeMillis()))
            appendStartupCounts(event)
            // A null switch is sent as "0".
            event.put("didShowFixView", (startupCrashInfo.fixPageShowedSwitch ?: 0).toString())
            event.put("fixType", startupCrashInfo.fixPageAction.toString())
            // "1" only when the fix-page cooldown passes. That pass stamps and saves
            // lastRepeatFixPageTime.
            event.put("status", if (StartupRepeatChecker.shouldRunFixPage(startupCrashInfo)) "1" else "0")
            pendingEvents.add(event)
        } catch (e: Exception) {
            trackCommonError(e.message)
        }
    }
}
