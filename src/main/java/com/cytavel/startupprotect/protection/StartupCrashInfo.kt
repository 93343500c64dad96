/*
 * Holds startup and crash bookkeeping whose fields are all nullable, so an unset value stays
 * distinct from zero, and it is Serializable so Java serialization can write it out. Two helpers
 * turn stored timestamps into elapsed milliseconds against the current clock. reset clears most
 * fields, while resetCount clears only the crash counters and the last crash time.
 */
package com.cytavel.startupprotect.protection

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover all constructor properties.
 */
data class StartupCrashInfo(
    var startupCount: Int? = null,
    var startupCrashCount: Int? = null,
    var homepageCrashCount: Int? = null,
    var totalCrashCount: Int? = null,
    var lastCrashTime: Long? = null,
    var lastDegradeTime: Long? = null,
    var lastRepeatHomeTime: Long? = null,
    var lastRepeatStartTime: Long? = null,
    var lastRepeatFixPageTime: Long? = null,
    var lastRepeatDegradeTime: Long? = null,
    var lastRepeatExceptionTime: Long? = null,
    var lastRepeatExceptionMsg: String? = null,
    var lastRepeatAutoFixTime: Long? = null,
    var isDegradeMode: Boolean? = null,
    var isHappenDegrade: Boolean? = null,
    var isSafeMode: Boolean? = null,
    var isHappenSafeMode: Boolean? = null,
    var isTrigSafeMode: Boolean? = null,
    var versionName: String? = null,
    var fixPageShowedSwitch: Int? = 0,
    var fixPageAction: Int? = 0,
    var fixResult: Boolean? = null,
    var autoFix: Boolean? = null
) : Serializable {

    // Milliseconds since the last crash, or 0 when none is recorded.
    fun getDuringTime(): Long {
        return if (lastCrashTime == null || lastCrashTime == 0L) {
            0
        } else {
            // With lastCrashTime 1000 and a clock of 6000, this gives 5000.
            System.currentTimeMillis() - lastCrashTime!!
        }
    }

    // Milliseconds since the last degrade, or 0 when none is recorded.
    fun getDegradeTime(): Long {
        return if (lastDegradeTime == null || lastDegradeTime == 0L) {
            0
        } else {
            System.currentTimeMillis() - lastDegradeTime!!
        }
    }

    /**
     * isTrigSafeMode and fixPageShowedSwitch stay as they were, and fixResult, autoFix and
     * versionName go back to null rather than to a value.
     */
    fun reset() {
        startupCount = 0
        startupCrashCount = 0
        homepageCrashCount = 0
        totalCrashCount = 0
        lastCrashTime =0L
        lastDegradeTime = 0L
        lastRepeatStartTime = 0L
        lastRepeatHomeTime = 0L
        lastRepeatExceptionTime = 0L
        lastRepeatExceptionMsg = ""
        lastRepeatFixPageTime = 0L
        lastRepeatDegradeTime=0L
        lastRepeatAutoFixTime = 0L
        isDegradeMode = false
        isHappenDegrade = false
        isSafeMode = false
        isHappenSafeMode = false
        versionName = null
        fixPageAction = 0
        fixResult = null
        autoFix = null
    }

    /**
     * Degrade and safe-mode flags and the repeat timestamps are kept, and zeroing lastCrashTime
     * makes getDuringTime return 0 afterwards.
     */
    fun resetCount(resetStartupCount:Boolean) {
        if(resetStartupCount) {
            startupCount = 0
        }
        startupCrashCount = 0
        homepageCrashCount = 0
        totalCrashCount = 0
        lastCrashTime = 0L
    }
}
