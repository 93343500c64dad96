/*
 * Process-wide registry of string-keyed Observer callbacks; notifyObservers hands the "takescreen"
 * event to each one on the calling thread.
 */
package com.cytavel.userbundle.screenshot.notify

import androidx.lifecycle.Observer
import com.cytavel.library.lego.utils.ExposeLogger

object ScreenshotNotifier {

    private const val TAKE_SCREEN_EVENT = "takescreen"

    private val observers = mutableMapOf<String, Observer<String>>()

    fun notifyObservers() {
        ExposeLogger.log("zhhh", "shotNotify")
        if (observers.isEmpty()) {
            return
        }
        // mutableMapOf keeps insertion order, so callbacks run in the order their keys were first
        // added.
        observers.keys.forEach {
            observers[it]?.onChanged(TAKE_SCREEN_EVENT)
        }
    }

    fun unregister(key: String) {
        if (observers.isEmpty()) {
            return
        }
        observers.remove(key)
    }

    fun register(key: String, callback: Observer<String>) {
        // Registering again under an existing key replaces the earlier callback.
        observers[key] = callback
    }
}
