/*
 * Sends analytics events through the shared UbtTracker instance. Callers either pass a prebuilt
 * event to sendEvent, or let trackPageView and trackClick build a page-view or button-click event
 * tagged with platformLabel and the page ID.
 */
package com.cytavel.unpaid.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent

import java.util.HashMap

object WaitPayUbtUtils {

    @JvmStatic
    fun sendEvent(ubtEvent: BaseUbtEvent) {
        UbtTracker.getInstance().track(ubtEvent)
    }

    private const val platformLabel = "平台"

    @JvmStatic
    fun trackPageView(pageID: String, extraParams: HashMap<String, String>? = null) {
        PageViewEvent(platformLabel, pageID).apply {
            // A null extraParams adds no business info, but the event is still tracked.
            if (extraParams != null) putAllBusinessInfo(extraParams)
        }.also { pageViewEvent ->
            UbtTracker.getInstance().track(pageViewEvent)
        }
    }

    @JvmStatic
    fun trackClick(pageID: String, buttonName: String, extraParams: HashMap<String, String>? = null) {
        ClickButtonEvent(platformLabel, pageID, buttonName).apply {
            if (extraParams != null) putAllBusinessInfo(extraParams)
        }.also { ubtEvent ->
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

}
