package com.cytavel.library.lego.engine.support

/**
 * Hears the stages of one module on a page (data dispatch, view creation and binding) and the
 * errors thrown in them, so that timings can be reported and crashing modules degraded.
 */
interface PerfMonitor {
    fun onDispatchStart()

    fun onDispatchComplete()

    fun onCreateViewStart()

    fun onCreateViewEnd()

    fun onBindViewStart()

    fun onBindViewEnd()

    fun onRenderError(error: Exception)

    fun onViewError(error: Exception, methodName: String?)
}
