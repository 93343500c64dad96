/*
 * Turns on AutoProtection for the running application and supplies the handler that decides what
 * each intercepted exception triggers. openAutoProtection checks a debug-only preference switch
 * and StartupProtectionConfig before installing; after that, the handler callbacks drive
 * everything else. Caught exceptions are tracked, then deduplicated by message before the
 * safe-mode tip, the optional APM reflection call and the UMCrash log; uncaught ones are tracked
 * and tipped without deduplication. Crash logs and the tip activity occur only when
 * ProtectionManager reports a debug build.
 */
package com.cytavel.startupprotect.auto

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.cytavel.startupprotect.protection.DebugSafeModeTipActivity
import com.cytavel.startupprotect.protection.StartupProtectionConfig
import com.cytavel.startupprotect.protection.ProtectionManager
import com.cytavel.startupprotect.protection.StartupTrackReporter
import com.cytavel.startupprotect.utils.CrashCacheUtils
import com.umeng.umcrash.UMCrash
import java.io.PrintWriter
import java.io.StringWriter
import java.util.TreeMap

object AutoProtectionManager {
    /**
     * Message of the last caught exception that passed deduplication; because it starts as null, a
     * first caught exception with a null message is treated as a repeat.
     */
    var lastErrorMessage: String? = null
    private fun collectDeviceInfo(ctx: Context): Map<String, String> {
        val infos = TreeMap<String, String>()
        try {
            infos["systemVersion"] = Build.VERSION.RELEASE
            val pm = ctx.packageManager
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                val versionName = pi.versionName ?: "null"
                val versionCode = pi.versionCode.toString() + ""
                infos["versionName"] = versionName
                infos["versionCode"] = versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val fields = Build::class.java.declaredFields
        val count = fields.size
        for (i in 0 until count) {
            val field = fields[i]
            try {
                field.isAccessible = true
                infos[field.name] = field[null].toString()
            } catch (e: Exception) {
            }
        }
        return infos
    }

    /**
     * Reflectively builds the APM crash handler with its no-argument constructor and calls its
     * onUncaughtException; any failure, including an absent class, is printed and swallowed.
     */
    private fun invokeApmCrashHandler(thread: Thread, throwable: Throwable) {
        try {
            val handlerClass = Class.forName("com.cytavel.apm.matrix.crash.APMCrashHandler")
            val handler = handlerClass.newInstance()
            val method = handler.javaClass.getDeclaredMethod(
                "onUncaughtException", Thread::class.java,
                Throwable::class.java
            )
            method.isAccessible = true
            method.invoke(handler, thread, throwable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showSafeModeTip(throwable: Throwable) {
        if (!ProtectionManager.isDebug()) {
            return
        }
        saveCrashLog(throwable)
        val intent =
            Intent(ProtectionManager.getApplication(), DebugSafeModeTipActivity::class.java)
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ProtectionManager.getApplication()?.startActivity(
            intent
        )
    }


    /**
     * For A caused by B the output is A's trace, a divider, then B's trace; the loop stops when
     * cause is null.
     */
    private fun stackTraceToString(throwable: Throwable): String {
        val sb = StringBuilder()
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        var e: Throwable = throwable
        // Print the whole cause chain, separated by a divider line
        while (true) {
            e.printStackTrace(pw)
            e = e.cause ?: break
            pw.append("=============================================\r\n")
        }
        pw.close()
        sb.append(sw.toString())
        return sb.toString()
    }

    fun saveCrashLog(throwable: Throwable) {
        if (!ProtectionManager.isDebug()) {
            return
        }
        // The !! throws if ProtectionManager has no application yet.
        CrashCacheUtils.writeCrash(AutoProtectionManager.stackTraceToString(throwable),
            CrashCacheUtils.getCrashCacheFile(
                ProtectionManager.getApplication()!!.applicationContext)
        )
    }

    fun openAutoProtection() {
        // The preference switch defaults to true and is read only in debug builds, so release
        // builds go straight to the config check.
        if (ProtectionManager.isDebug()
            && !ProtectionManager
                .getPreferences().getBoolean("OPEN_AUTO_FIX_PROTECT_SWITCH",true)) {
            return
        }

        if (!StartupProtectionConfig.isAutoProtectionEnabled())
            return;
        AutoProtection.install(ProtectionManager.getApplication()!!.applicationContext, object : ExceptionHandler() {
            override fun onFatalException(e: Throwable) {
                // Fatal cases are handed entirely to ProtectionManager.
                ProtectionManager.handleFatalException()
            }

            override fun onCaughtException(thread: Thread, throwable: Throwable, reportToApm: Boolean) {
                try {
                    throwable.printStackTrace()
                    // Tracked with type 0 before the dedupe check, so repeated messages are still
                    // tracked.
                    StartupTrackReporter.trackAutoFixCrashInfo(throwable, 0)
                    // Identical messages in a row are handled only once
                    if (lastErrorMessage != throwable.message) {
                        lastErrorMessage = throwable.message
                        showSafeModeTip(throwable)
                        // reportToApm comes from AutoProtection and gates only the reflective APM
                        // call.
                        if (reportToApm) {
                            invokeApmCrashHandler(thread, throwable)
                        }
                        val msg = "AutoProtection"
                        UMCrash.generateCustomLog(throwable, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSafeModeEntered() {
            }

            override fun onUncaughtException(thread: Thread, throwable: Throwable) {
                // Uncaught exceptions skip deduplication, the APM call and UMCrash, and are
                // tracked with type 1.
                throwable.printStackTrace()
                if (ProtectionManager.isDebug()) {
                    showSafeModeTip(throwable)
                }
                StartupTrackReporter.trackAutoFixCrashInfo(throwable, 1)
            }
        })
    }

}
