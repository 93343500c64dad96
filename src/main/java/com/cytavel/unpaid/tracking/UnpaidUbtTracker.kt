/*
 * Sends analytics events through the shared UbtTracker singleton, tagging page views and button
 * clicks with one fixed platform name. The page and click helpers build the event, merge an
 * optional business-info map into it, then track it. trackEvent passes a prebuilt event straight
 * to the tracker. @JvmStatic lets Java callers use these as static methods.
 */
package com.cytavel.unpaid.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import java.util.HashMap

object UnpaidUbtTracker {
    private const val PLATFORM_NAME = "平台"

    /**页面访问*/
    @JvmStatic
    fun trackPageView(pageID: String, map: HashMap<String, String>? = null) {
        val pageViewEvent = PageViewEvent(PLATFORM_NAME, pageID)
        // A null map only skips the merge; the event is still tracked.
        if (map != null) pageViewEvent.putAllBusinessInfo(map)
        UbtTracker.getInstance().track(pageViewEvent)
    }

    /**按钮点击*/
    @JvmStatic
    fun trackButtonClick(
        pageID: String,
        buttonName: String,
        map: HashMap<String, String>? = null
    ) {
        val clickEvent = ClickButtonEvent(PLATFORM_NAME, pageID, buttonName)
        if (map != null) clickEvent.putAllBusinessInfo(map)
        UbtTracker.getInstance().track(clickEvent)
    }

    /**上报自定义事件,其他事件*/
    @JvmStatic
    fun trackEvent(
        ubtEvent: BaseUbtEvent
    ) {
        UbtTracker.getInstance().track(ubtEvent)
    }
}
