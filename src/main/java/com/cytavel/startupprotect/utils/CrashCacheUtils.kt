package com.cytavel.startupprotect.utils

import android.content.Context
import java.io.File

/**
 * Crash logs of the debug safe-mode tip, one file a crash in the start-up crash directory.
 */
object CrashCacheUtils {

    @JvmStatic
    fun getCrashCacheFile(context: Context): File {
        return File(CrashDirUtils.getCrashDir(context), "crash_" + System.currentTimeMillis() + ".txt")
    }

    @JvmStatic
    fun writeCrash(content: String, file: File) {
        try {
            file.writeText(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
