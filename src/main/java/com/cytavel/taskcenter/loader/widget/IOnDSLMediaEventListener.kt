package com.cytavel.taskcenter.loader.widget

/**
 * Hears the events a DSL task view's card sends (its close event).
 */
interface IOnDSLMediaEventListener {
    fun onDSLEvent(eventName: String, params: Map<*, *>?)
}
