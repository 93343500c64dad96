package com.cytavel.hotfix.track

/**
 * Receives each patch tracking event as an event id, its label and its values.
 */
interface TrackListener {
    fun onEvent(eventId: String, label: String?, valueMap: HashMap<String, String>?)
}
