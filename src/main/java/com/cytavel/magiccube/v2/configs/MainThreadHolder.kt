package com.cytavel.magiccube.v2.configs

import android.os.Handler
import android.os.Looper

/**
 * Holds the one main-thread Handler that MagicCube posts its UI work to.
 */
object MainThreadHolder {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler = handler
}
