/*
 * Decides whether a crash may be reported by matching its message against a built-in list of
 * substrings and a remote JSON string list stored under BLACKLIST_KEY. isReportable checks the
 * built-in list first and reads the remote list only if nothing matched; both lists are rebuilt on
 * every call.
 */
package com.cytavel.startupprotect.utils

import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startupprotect.protection.ProtectionManager
import com.cytavel.startupprotect.protection.StartupTrackReporter

/**
 * 崩溃黑名单：
 * 用于过滤不希望上报的异常
 */
object CrashBlackListHelper {

    const val BLACKLIST_KEY = "STARTUP_CRASH_BLACKLIST"

    private fun getDefaultBlacklist(): MutableList<String> {
        return mutableListOf(
            "Maximum limit of concurrent alarms 500 reached for uid",
            "Failed to allocate",
            "dalvik.system.PathClassLoader[DexPathList",
            "dlopen failed:",
            "java.lang.VerifyError: Verifier rejected",
        )
    }

    private fun loadRemoteBlacklist(): MutableList<String> {
        val value = ProtectionManager.getRemoteConfig().getString(BLACKLIST_KEY)
        val remoteBlacklist = mutableListOf<String>()

        // A missing or blank config value yields an empty remote list.
        if (value.isNullOrBlank()) {
            return remoteBlacklist
        }

        try {
            JsonUtils.fromJsonList(value, String::class.java)?.let {
                if (it.isNotEmpty()) {
                    remoteBlacklist.addAll(it)
                }
            }
        } catch (e: Exception) {
            StartupTrackReporter.trackCommonError(e.message)
        }

        return remoteBlacklist
    }

    /**
     * Returns false when the message contains any entry; a null throwable or message always
     * returns true. E.g. "dlopen failed: libx.so not found" contains "dlopen failed:" and returns
     * false.
     */
    fun isReportable(e: Throwable?): Boolean {
        val defaultBlacklist = getDefaultBlacklist()
        defaultBlacklist.forEach { item ->
            if (e?.message?.contains(item) == true) {
                return false
            }
        }
        val remoteBlacklist = loadRemoteBlacklist()
        remoteBlacklist.forEach { item ->
            if (item.isNotBlank() && e?.message?.contains(item) == true) {
                return false
            }
        }
        return true
    }
}
