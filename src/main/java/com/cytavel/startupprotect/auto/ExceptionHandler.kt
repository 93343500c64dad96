package com.cytavel.startupprotect.auto

/**
 * Callbacks of [AutoProtection].
 */
abstract class ExceptionHandler {

    // 主线程异常被拦截，消息循环继续
    abstract fun onCaughtException(thread: Thread, throwable: Throwable, reportToApm: Boolean)

    // 子线程未捕获异常
    abstract fun onUncaughtException(thread: Thread, throwable: Throwable)

    // 首次拦截主线程异常后进入安全模式
    abstract fun onSafeModeEntered()

    // Activity 生命周期内的异常，页面无法继续
    abstract fun onFatalException(e: Throwable)
}
