/*
 * Gives implementers leveled Android logging under the tag "Screenshot-" followed by the
 * implementing class's simple name.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

import android.util.Log

internal interface ScreenShotLogger {
    /**
     * func() runs on every call, before Log filters by level.
     */
    fun debug(func: () -> String) = Log.d("Screenshot-${tag()}", func())
    fun info(func: () -> String) = Log.i("Screenshot-${tag()}", func())
    fun warn(func: () -> String) = Log.w("Screenshot-${tag()}", func())
    fun error(func: () -> String) = Log.e("Screenshot-${tag()}", func())


    fun tag() = this::class.java.simpleName
}
