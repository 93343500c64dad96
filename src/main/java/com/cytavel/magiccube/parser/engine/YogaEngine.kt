package com.cytavel.magiccube.parser.engine

import android.content.Context
import com.cytavel.magiccube.v2.log.MagicLog
import com.facebook.soloader.SoLoader

/**
 * Loads Yoga's native layout library once. Where it cannot load (no native library for this
 * host), layouts use the flexbox engine.
 */
object YogaEngine {
    @Volatile
    private var available = false

    @Volatile
    private var initialized = false

    @Synchronized
    fun init(context: Context) {
        if (initialized) return
        initialized = true
        available = try {
            SoLoader.init(context, false)
            SoLoader.loadLibrary("yoga")
        } catch (e: Throwable) {
            MagicLog.warn("yoga unavailable: $e")
            false
        }
    }

    fun isAvailable() = available
}
