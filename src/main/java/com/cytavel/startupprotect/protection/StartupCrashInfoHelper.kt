/*
 * Rate-limits repeated startup-protection actions by keeping one timestamp per action on a
 * StartupCrashInfo, and saves the record through StartupProtectionManager.saveCrashInfo whenever a
 * timestamp changes. Each tryMark extension compares the current time with its stored time, and a
 * null or 0 time counts as never marked. The fix-page, group, degrade and auto-fix checks return
 * true when the action may run now, and they record the new time when they do. The exception check
 * works the other way round: it returns true for a repeat that should be skipped.
 */
package com.cytavel.startupprotect.protection

object StartupCrashInfoHelper {
    /**
     * 重复间隔内只弹一次修复页
     */
    fun StartupCrashInfo.tryMarkFixPage(): Boolean {
        // Null and 0 both mean the page was never shown, so the first call records now, saves, and
        // returns true.
        return if (lastRepeatFixPageTime == null || lastRepeatFixPageTime == 0L) {
            lastRepeatFixPageTime = System.currentTimeMillis()
            StartupProtectionManager.saveCrashInfo(this)
            true
        } else {
            // Only a gap strictly longer than getRepeatCrashDuration() re-marks. With a limit of
            // 100, a gap of exactly 100 returns false and a gap of 101 returns true.
            val duration = System.currentTimeMillis() - lastRepeatFixPageTime!!
            if (duration > StartupProtectionManager.getRepeatCrashDuration()) {
                lastRepeatFixPageTime = System.currentTimeMillis()
                StartupProtectionManager.saveCrashInfo(this)
                true
            } else {
                false
            }
        }
    }

    /**
     * 重复间隔内每个分组只标记一次
     */
    fun StartupCrashInfo.tryMarkGroupRepeat(group: GroupEnum): Boolean {
        // Each group keeps its own timestamp, so marking one group never blocks the other. Any
        // other enum value returns false without saving.
        when (group) {
            GroupEnum.STARTUP -> {
                if (lastRepeatHomeTime == null || lastRepeatHomeTime == 0L) {
                    lastRepeatHomeTime = System.currentTimeMillis()
                } else {
                    val duration = System.currentTimeMillis() - lastRepeatHomeTime!!
                    if (duration > StartupProtectionManager.getRepeatCrashDuration()) {
                        lastRepeatHomeTime = System.currentTimeMillis()
                    } else {
                        return false
                    }
                }
            }
            GroupEnum.HOMEPAGE -> {
                if (lastRepeatStartTime == null || lastRepeatStartTime == 0L) {
                    lastRepeatStartTime = System.currentTimeMillis()
                } else {
                    val duration = System.currentTimeMillis() - lastRepeatStartTime!!
                    if (duration > StartupProtectionManager.getRepeatCrashDuration()) {
                        lastRepeatStartTime = System.currentTimeMillis()
                    } else {
                        return false
                    }
                }
            }
            else -> {
                return false
            }
        }

        // This is reached only after one of the branches set a new timestamp, so a single save
        // covers both groups.
        StartupProtectionManager.saveCrashInfo(this)
        return true
    }

    //重复异常间隔内同一个异常，忽略上报全流程
    fun StartupCrashInfo.tryMarkExceptionRepeat(message: String?): Boolean {
        // The result is inverted compared with the other checks: false means handle this
        // exception, and true means it is a repeat to ignore. The first exception always returns
        // false.
        if (lastRepeatExceptionTime == null || lastRepeatExceptionTime == 0L) {
            lastRepeatExceptionTime = System.currentTimeMillis()
            lastRepeatExceptionMsg = message
            StartupProtectionManager.saveCrashInfo(this)
            return false
        } else {
            val duration = System.currentTimeMillis() - lastRepeatExceptionTime!!
            // A repeat needs both a gap strictly shorter than getRepeatExceptionDuration() and an
            // equal message. The == comparison treats two nulls as equal. A new message or an
            // expired window restarts the window with this message.
            if (duration < StartupProtectionManager.getRepeatExceptionDuration() && lastRepeatExceptionMsg == message) {
                return true
            } else {
                lastRepeatExceptionTime = System.currentTimeMillis()
                lastRepeatExceptionMsg = message
                StartupProtectionManager.saveCrashInfo(this)
                return false
            }
        }
    }

    /**
     * 重复间隔内只处理一次自动降级
     */
    fun StartupCrashInfo.tryMarkDegrade(): Boolean {
        // Same window rule as tryMarkFixPage, but on a separate timestamp, so a degrade and a fix
        // page never suppress each other.
        if (lastRepeatDegradeTime == null || lastRepeatDegradeTime == 0L) {
            lastRepeatDegradeTime = System.currentTimeMillis()
            StartupProtectionManager.saveCrashInfo(this)
            return true
        } else {
            val duration = System.currentTimeMillis() - lastRepeatDegradeTime!!
            if (duration > StartupProtectionManager.getRepeatCrashDuration()) {
                lastRepeatDegradeTime = System.currentTimeMillis()
                StartupProtectionManager.saveCrashInfo(this)
                return true
            } else {
                return false
            }
        }
    }


    /**
     * 重复间隔内只自动处理一次
     */
    fun StartupCrashInfo.tryMarkAutoFix(): Boolean {
        // Also limited by getRepeatCrashDuration(), with its own timestamp kept apart from the
        // degrade and fix-page times.
        if (lastRepeatAutoFixTime == null || lastRepeatAutoFixTime == 0L) {
            lastRepeatAutoFixTime = System.currentTimeMillis()
            StartupProtectionManager.saveCrashInfo(this)
            return true
        } else {
            val duration = System.currentTimeMillis() - lastRepeatAutoFixTime!!
            if (duration > StartupProtectionManager.getRepeatCrashDuration()) {
                lastRepeatAutoFixTime = System.currentTimeMillis()
                StartupProtectionManager.saveCrashInfo(this)
                return true
            } else {
                return false
            }
        }
    }
}
