/*
 * Runs the lambda to build an event; if it returns a non-null HLMapCustomEvent, its pointId,
 * categoryId and businessInfo go into a UbtCustomEvent and then to UbtTracker, while any other
 * event or null sends nothing.
 */
package com.cytavel.map.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent

inline fun <T : HLMapEvent> ubt(block: () -> T?) {
    block()?.let { event ->
        val info = event.businessInfo
        var ubtCustomEvent: UbtCustomEvent? = null
        if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
            val customEvent = event as HLMapCustomEvent
            ubtCustomEvent = UbtCustomEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(info)
            }
        }
        ubtCustomEvent?.let {
            UbtTracker.getInstance().track(it)
        }
    }
}
