/*
 * Keeps a hotfix id in a hidden file in the shared Documents directory: getOrCreateUuid reads it
 * or writes a new one, appendLog adds text to that file only once it exists, and reportPatchResult
 * sends an exposure event through UbtTracker. Each method swallows exceptions and returns "" or
 * does nothing, so callers never see storage failures.
 */
package com.cytavel.hotfix.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File
import java.time.LocalDateTime
import java.util.UUID

class HotfixUUIDCore {

    companion object {

        private val LOG_FILE_NAME = ".hflog"

        private fun hasStoragePermission(context: Context): Boolean {
            // Above Android Q the check is skipped and true returned; on Q and below
            // WRITE_EXTERNAL_STORAGE must be granted.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || context.packageManager
                .checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    context.packageName
                ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 获取或创建热修复唯一id
         */
        fun getOrCreateUuid(context: Context): String {
            return try {
                if (hasStoragePermission(context)) {
                    val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        ?: return ""
                    if (!rootDir.exists()) {
                        // The mkdir result is ignored; if it fails, the write below fails silently
                        // and the new id is returned without being saved.
                        rootDir.mkdir()
                    }
                    val file = File(rootDir, LOG_FILE_NAME)
                    if (file.exists()) {
                        // Expects the "hfid=<id> " form written below and takes the first
                        // whitespace-separated token after the first "=", so appended log text is
                        // ignored. If there is no "=", an exception is thrown and "" is returned.
                        file.readText().split("=")[1].trim().split(Regex("\\s+"))[0]
                    } else {
                        // A hyphen-free UUID has 32 hex characters, and substring(17) keeps the
                        // last 15 as the id.
                        UUID.randomUUID().toString().replace("-", "")
                            .substring(17)
                            .also {
                                try {
                                    file.createNewFile()
                                    // The trailing space and newline end the token, so the reader
                                    // above can split off appended log text.
                                    val text = "hfid=$it \n"
                                    file.writeText(text)
                                } catch (ignore: Exception) {
                                }
                            }
                    }
                } else {
                    "" //Android Q以下 且 未获得权限时需要跳过
                }
            } catch (e: Exception) {
                ""
            }
        }


        fun appendLog(context: Context?, content: String) {
            if (context == null) return
            try {
                if (hasStoragePermission(context)) {

                    val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        ?: return
                    val file = File(rootDir, LOG_FILE_NAME)
                    if (file.exists()) {
                        // Entries carry no newline and run together, prefixed with a timestamp
                        // from Android O on and with a single space before that.
                        file.appendText(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                "${LocalDateTime.now()} : $content"
                            } else {
                                " $content"
                            }
                        )
                    }
                }
            } catch (ignore: Exception) {
            }
        }

        fun reportPatchResult(isPatchSuccess: Boolean) {
            try {
                val event = ExposeEvent("platform", "tinker_hotfix", "has_patch", "has_patch", 1)
                event.putBusinessInfo("isPatchSuccess", isPatchSuccess.toString())
                UbtTracker.getInstance().track(event)
            } catch (ignore: Exception) {
            }
        }

    }
}
