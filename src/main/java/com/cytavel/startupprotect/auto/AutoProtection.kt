package com.cytavel.startupprotect.auto

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * 自动修复：主线程的异常由消息循环外的 try/catch 接住，循环重新开始；子线程的未捕获异常交给
 * handler，进程不退出。
 */
object AutoProtection {

    private var installed = false
    private var safeMode = false

    @JvmStatic
    fun install(context: Context, handler: ExceptionHandler) {
        if (installed) return
        installed = true
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handler.onUncaughtException(thread, throwable)
        }
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    if (!safeMode) {
                        safeMode = true
                        handler.onSafeModeEntered()
                    }
                    if (isLifecycleException(e)) {
                        handler.onFatalException(e)
                    } else {
                        handler.onCaughtException(Looper.getMainLooper().thread, e, true)
                    }
                }
            }
        }
    }

    private fun isLifecycleException(e: Throwable): Boolean {
        return e.stackTrace.any {
            it.className == "android.app.ActivityThread" && (it.methodName.startsWith("handleLaunchActivity")
                    || it.methodName.startsWith("performLaunchActivity")
                    || it.methodName.startsWith("handleResumeActivity")
                    || it.methodName.startsWith("performResumeActivity"))
        }
    }
}
