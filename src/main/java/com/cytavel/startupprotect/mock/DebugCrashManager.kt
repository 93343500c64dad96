/*
 * Throws a chosen test exception at a chosen point during startup, only in debug builds, so the
 * crash protection can be exercised. The settings come from a DebugCrashInfo stored as JSON in
 * shared preferences. They are read once per process and cached. Each testCrashAtTimeType hook
 * compares its own number with crashTimeType and, on a match, throws the exception that crashType
 * selects. The stored entry is removed before the throw, so one saved setting crashes at most one
 * launch.
 */
package com.cytavel.startupprotect.mock

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.startupprotect.protection.ProtectionManager

object DebugCrashManager {
    private const val PREFS_NAME: String = "SP_STARTUP_CRASH"
    private const val DEBUG_INFO_KEY: String = "KEY_STARTUP_DEBUG_INFO"
    private const val INFO_KEY: String = "KEY_STARTUP_INFO"

    /**
     * The value is loaded once per process. clearDebugInfo removes only the stored copy, so hooks
     * later in the same process still see the old crashTimeType and crashType.
     */
    private val debugInfo: com.cytavel.startupprotect.protection.DebugCrashInfo by lazy {
        readDebugInfo()
            ?: com.cytavel.startupprotect.protection.DebugCrashInfo()
    }

    private fun getCachedDebugInfo() = debugInfo

    private fun getPrefs() = SharedPrefsHelper.getInstance(ProtectionManager.getApplication() as Context, PREFS_NAME)

    private fun readDebugInfo(): com.cytavel.startupprotect.protection.DebugCrashInfo? {
        // A missing key gives a default DebugCrashInfo here. A null result from fromJson is
        // replaced by the same default in the lazy initializer.
        val json = getPrefs().getString(DEBUG_INFO_KEY, null as String?) ?: return com.cytavel.startupprotect.protection.DebugCrashInfo()
        return JsonUtils2.fromJson(json, com.cytavel.startupprotect.protection.DebugCrashInfo::class.java)
    }

    private fun throwTestCrash() {
        if (!ProtectionManager.isDebug()) return
        val crashType = getCachedDebugInfo().crashType
        // crashType 1 to 5 picks the exception, and any other value means nothing is thrown. The
        // stored entry is still cleared in that case.
        val throwable: Throwable? = when (crashType) {
            1 -> NullPointerException("test NullPointerException")
            2 -> IndexOutOfBoundsException("test IndexOutOfBoundsException")
            3 -> OutOfMemoryError("test OutOfMemoryError")
            4 -> ClassNotFoundException("test ClassNotFoundException")
            5 -> NumberFormatException("test NumberFormatException")
            else -> null
        }
        // Cleared before the throw because the throw ends this call, so the next launch starts
        // without the test crash.
        clearDebugInfo()
        if (throwable != null) throw throwable
    }

    fun clearDebugInfo() {
        getPrefs().remove(DEBUG_INFO_KEY)
    }

    fun testCrashAtTimeType1() {
        if (getCachedDebugInfo().crashTimeType == 1) {
            throwTestCrash()
        }
    }

    fun testCrashAtTimeType2() {
        if (getCachedDebugInfo().crashTimeType == 2) {
            throwTestCrash()
        }
    }

    fun testCrashAtTimeType3() {
        if (getCachedDebugInfo().crashTimeType == 3) {
            throwTestCrash()
        }
    }

    fun testCrashAtTimeType4() {
        if (getCachedDebugInfo().crashTimeType == 4) {
            throwTestCrash()
        }
    }

    /**
     * Matches the same crashTimeType 4 as testCrashAtTimeType4.
     */
    fun testCrashAtTimeType4b() {
        if (getCachedDebugInfo().crashTimeType == 4) {
            throwTestCrash()
        }
    }
}
