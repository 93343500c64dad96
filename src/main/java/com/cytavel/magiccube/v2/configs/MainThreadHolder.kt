package com.cytavel.magiccube.v2.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.data.SafeMap

/**
 * Holds the one main-thread Handler that MagicCube posts its UI work to.
 */
object MainThreadHolder {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler = handler

    private val emptySafeMap = SafeMap(null)

    /**
     * The one empty value that lookups answer when a path gives nothing.
     */
    @JvmStatic
    fun emptySafeMap(): SafeMap = emptySafeMap
}
