/*
 * Receives named task events with optional parameters; the default does nothing.
 */
package com.cytavel.taskcenter.loader.listener

interface IOnTaskEventListener {
    fun onTaskEvent(eventName: String, map: Map<*, *>?) {
    }
}
