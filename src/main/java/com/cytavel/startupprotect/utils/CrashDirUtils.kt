package com.cytavel.startupprotect.utils

import android.content.Context
import java.io.File

/**
 * 启动崩溃日志目录
 */
object CrashDirUtils {

    private const val CRASH_DIR = "startup_crash"

    /**
     * The directory under the app's files dir, created on first use.
     */
    @JvmStatic
    fun getCrashDir(context: Context): File {
        val dir = File(context.filesDir, CRASH_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
