package com.cytavel.taskcenter.analytics.tracker

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * The task center's exposure, click and custom events, sent through the app's UBT tracker.
 */
object TrackerFacade {

    fun trackExposure(category: String, pageId: String, moduleId: String, contentId: String, attrs: Map<String, String>) {
        UbtTracker.getInstance().track(ExposeEvent(category, pageId, moduleId, contentId, 1).putAllBusinessInfo(attrs))
    }

    fun trackClick(category: String, pageId: String, buttonName: String, attrs: Map<String, String>) {
        UbtTracker.getInstance().track(ClickButtonEvent(category, pageId, buttonName).putAllBusinessInfo(attrs))
    }

    /**
     * [type] is the event's group ("others" for errors); it goes with the attributes.
     */
    fun trackCustomEvent(type: String, category: String, eventId: String, attrs: Map<String, String>) {
        UbtTracker.getInstance().track(
            CustomUbtEvent(eventId, category).putAllBusinessInfo(attrs).putBusinessInfo("eventType", type)
        )
    }
}
