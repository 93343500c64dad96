/*
 * Cooldown gates built on timestamp fields of StartupCrashInfo. A gate passes when its field is
 * null, 0 or older than ProtectionManager's interval. On a pass it stamps the current time and
 * saves the info, so a second call inside the interval returns false. isRepeatException works the
 * other way: it returns true for a repeat.
 */
package com.cytavel.startupprotect.protection

/**
 * 启动过程中的多种 coolDown 检查器
 */
object StartupRepeatChecker {

    /**
     * Example: with an interval of 60000 ms, a stamp 10 s old returns false and changes nothing. A
     * stamp 70 s old returns true and resets the stamp to now.
     */
    fun shouldRunFixPage(info: StartupCrashInfo): Boolean {
        if (info.lastRepeatFixPageTime == null ||
            (info.lastRepeatFixPageTime == 0L || System.currentTimeMillis() - info.lastRepeatFixPageTime!! > ProtectionManager.getRepeatInterval())
        ) {
            info.lastRepeatFixPageTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(info)
            return true
        }
        return false
    }

    fun shouldRunForGroup(info: StartupCrashInfo, group: GroupEnum): Boolean {
        // STARTUP is gated by lastRepeatHomeTime and HOMEPAGE by lastRepeatStartTime. Any other
        // group, NONE included, returns false without saving.
        when (group) {
            GroupEnum.STARTUP -> {
                if (info.lastRepeatHomeTime == null ||
                    (info.lastRepeatHomeTime == 0L || System.currentTimeMillis() - info.lastRepeatHomeTime!! > ProtectionManager.getRepeatInterval())
                ) {
                    info.lastRepeatHomeTime = System.currentTimeMillis()
                } else {
                    return false
                }
            }
            GroupEnum.HOMEPAGE -> {
                if (info.lastRepeatStartTime == null ||
                    (info.lastRepeatStartTime == 0L || System.currentTimeMillis() - info.lastRepeatStartTime!! > ProtectionManager.getRepeatInterval())
                ) {
                    info.lastRepeatStartTime = System.currentTimeMillis()
                } else {
                    return false
                }
            }
            else -> {
                return false
            }
        }

        // Reached only after one of the two branches has stamped its field.
        ProtectionManager.saveCrashInfo(info)
        return true
    }

    /**
     * Returns true only when the stamp is set and nonzero, is younger than the exception interval,
     * and the message equals the last one (two nulls count as equal). A repeat does not refresh
     * the stamp, so the window is measured from the first occurrence.
     */
    fun isRepeatException(info: StartupCrashInfo, message: String?): Boolean {
        if (info.lastRepeatExceptionTime != null &&
            (info.lastRepeatExceptionTime != 0L
                    && (System.currentTimeMillis() - info.lastRepeatExceptionTime!!) < ProtectionManager.getExceptionRepeatInterval()
                    && info.lastRepeatExceptionMsg == message)
        ) {
            return true
        }
        // A new or expired message becomes the one that later calls are compared against.
        info.lastRepeatExceptionTime = System.currentTimeMillis()
        info.lastRepeatExceptionMsg = message
        ProtectionManager.saveCrashInfo(info)
        return false
    }

    /**
     * Same gate as shouldRunFixPage, kept in its own field so degrade and fix page cool down
     * independently.
     */
    fun shouldDegrade(info: StartupCrashInfo): Boolean {
        if (info.lastRepeatDegradeTime == null || (info.lastRepeatDegradeTime == 0L || System.currentTimeMillis() - info.lastRepeatDegradeTime!! > ProtectionManager.getRepeatInterval())) {
            info.lastRepeatDegradeTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(info)
            return true
        }
        return false
    }

    /**
     * Same gate again, on lastRepeatAutoFixTime.
     */
    fun shouldAutoFix(info: StartupCrashInfo): Boolean {
        if (info.lastRepeatAutoFixTime == null || (info.lastRepeatAutoFixTime == 0L || System.currentTimeMillis() - info.lastRepeatAutoFixTime!! > ProtectionManager.getRepeatInterval())) {
            info.lastRepeatAutoFixTime = System.currentTimeMillis()
            ProtectionManager.saveCrashInfo(info)
            return true
        }
        return false
    }
}
