/*
 * Sends custom analytics events through UbtTracker. It copies the event-info pairs onto a
 * UbtCustomEvent under a category that defaults to "hitch".
 */
package com.cytavel.bundlelibrary.phWeb.helper

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

object EventTracker2 {
    @JvmStatic
    fun track(pointId: String, eventInfo: Map<String, String>?, categoryId: String = "hitch") {
        // An empty pointId returns before anything is built, so both trackEmpty overloads send no
        // event.
        if (pointId.isEmpty()) {
            return
        }

        val eventModel = UbtCustomEvent(pointId, categoryId).apply {
            // Pairs whose key or value is null are skipped rather than put on the event.
            eventInfo?.onEach { (key, value) ->
                if (key != null && value != null) {
                    putValue(key, value)
                }
            }
        }

        UbtTracker.getInstance().track(eventModel)
    }

    @JvmStatic
    fun trackEmpty() {
        track("", null)
    }

    @JvmStatic
    fun trackEmpty(enable: Boolean) {
        track("", null)
    }
}
