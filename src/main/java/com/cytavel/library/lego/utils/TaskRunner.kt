package com.cytavel.library.lego.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread after the current one.
 */
object TaskRunner {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(run: () -> Unit) {
        handler.post { run() }
    }
}
