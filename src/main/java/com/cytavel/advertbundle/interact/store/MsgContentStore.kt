/*
 * Keeps at most one pending message per page and event type, in a map from page id to a map from
 * event type to message. Blank page ids fall back to "default". Every read and write locks the
 * outer map, and take consumes an entry and drops a page once it has none left.
 */
package com.cytavel.advertbundle.interact.store

import com.cytavel.advertbundle.model.MsgContentModel
import java.util.concurrent.ConcurrentHashMap

class MsgContentStore : MsgStore {
    private val defaultPageId = "default"
    private val pageEvents = ConcurrentHashMap<String, ConcurrentHashMap<String, MsgContentModel>>()

    override fun put(event: MsgContentModel) {
        val eventPageId = event.pageId
        val pageId = if (eventPageId.isNullOrBlank()) defaultPageId else eventPageId
        synchronized(pageEvents) {
            val events = pageEvents[pageId] ?: ConcurrentHashMap<String, MsgContentModel>()
            // A second message with the same userEvent on the same page replaces the first.
            events[event.userEvent] = event
            pageEvents[pageId] = events
        }
    }

    /**
     * Unlike the other methods, a blank id is not mapped to the default page here.
     */
    override fun removePage(pageId: String) {
        synchronized(pageEvents) {
            pageEvents.remove(pageId)
        }
    }

    override fun contains(pageId: String, eventType: String): Boolean {
        val targetPageId = if (pageId.isBlank()) defaultPageId else pageId
        synchronized(pageEvents) {
            return pageEvents[targetPageId]?.get(eventType) != null
        }
    }

    override fun take(pageId: String, eventType: String): MsgContentModel? {
        val targetPageId = if (pageId.isBlank()) defaultPageId else pageId
        synchronized(pageEvents) {
            val events = pageEvents[targetPageId]
            // null is returned both for an unknown page and for a missing event type.
            if (events.isNullOrEmpty()) return null
            val content = events.remove(eventType)
            if (events.isEmpty()) {
                pageEvents.remove(targetPageId)
            }
            return content
        }
    }

}
