package com.cytavel.advertbundle.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * Install-attribution milestones (first activation "market_activate", registration
 * "market_register"), tracked as UBT events with the user's guid when there is one.
 */
object AttributionEventHelper {

    @JvmStatic
    fun addAttributionEvent(eventName: String, guid: String?) {
        val event = UbtCustomEvent(eventName, "attribution")
        if (!guid.isNullOrEmpty()) {
            event.putParam("guid", guid)
        }
        UbtTracker.getInstance().track(event)
    }
}
